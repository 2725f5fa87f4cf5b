package app.gdx.board;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;

public class GameApplication extends ApplicationAdapter 
{
	private BattleScene loadingScreen;
	private BattleScene gameScreen;
	private BoardScreen menuScreen;
	
	private int screenState = 0;
	private PlatformServices services;
	
	private float refreshRate;
	private char transition;
	private int previousState;
	
	public GameApplication(float refreshRate, PlatformServices services)
	{
		this.services = services;
		this.refreshRate = refreshRate;
	}
	
	@Override
	public void create () 
	{
		Gdx.graphics.setVSync(false);
		Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
		
		loadingScreen = new BattleScene(refreshRate);
		gameScreen = new BattleScene(refreshRate);
		menuScreen = new BoardScreen(refreshRate, services);
	}

	@Override
	public void resize(int width, int height) 
	{
		switch (screenState)
		{
		    case(0) : menuScreen.viewport.update(width, height);
		    	break;
		    
	    	case(1) : if (menuScreen.planeMode) gameScreen.viewport.update(width, height);
	    			  else loadingScreen.viewport.update(width, height);
		    	break;
		}
	}
		
	@Override
	public void render () 
	{	
		previousState = screenState;

	    switch (screenState)
	    {
	    	case(0) : menuScreen.render();
	    	   	
	    			  screenState = menuScreen.getState();
	    				  
	    			  if (previousState != screenState && screenState == 1)
    				  {
	    				  transition = menuScreen.saveSuffix;
	    				  menuScreen.dispose();
			    		  System.gc();
			    		  
	    				  if (menuScreen.planeMode)
	    				  {
	    					  gameScreen.begin(menuScreen.startLevel, transition);
	    				  }
	    				  else
	    				  {
	    					  loadingScreen.begin(menuScreen.startLevel, transition);
	    				  }
    				  }  
	        	
	        	break;
	        	
	        case(1) : if (menuScreen.planeMode)
	        		  {
	        			  gameScreen.render();
	        			  
	        			  screenState = gameScreen.getState();
	        			  
	        			  if (previousState != screenState)
	        			  {
	        				  gameScreen.reset();
			    			  System.gc();
			    			  
		        			  if (gameScreen.exitRequested)
		        			  {
		        				  screenState = 1;
		        				  gameScreen.begin(menuScreen.chosenLevel, transition);
	        					  gameScreen.exitRequested = false;
		        			  }
		        			  else menuScreen.start(transition);
	        			  }
	        		  	  
	        		  }
	        		  else 
	        		  {
		        		  loadingScreen.render();
		        		  
		        		  screenState = loadingScreen.getState();
		        		  
		    		      if (previousState != screenState)
		    		      {
		    		    	  loadingScreen.reset();
				    		  System.gc();
				    		  
				    		  if (loadingScreen.exitRequested)
				    		  {
				    			  screenState = 1;
				    			  loadingScreen.begin(menuScreen.chosenLevel, transition);
				    			  loadingScreen.exitRequested = false;
				    		  }
				    		  else menuScreen.start(transition);
	    		    	  }
		    		      
	        		  }
	        		  
	        		  break;
	        		
	        case(2) : Gdx.app.exit();
	        	break;
	    }
	}
	
	@Override
	public void dispose()
	{
		switch(screenState)
		{
			case(0) :  menuScreen.dispose();
				break;
			
			case(1) : if (menuScreen.planeMode) gameScreen.reset();
					  else loadingScreen.reset();
	    			
	    			break;
		}
	}
}
