/*
 * Top-level libGDX application that switches each frame between a menu screen and one of two
 * BattleScene instances, using screenState (0 menu, 1 battle, 2 exit). render polls the active
 * screen's getState. On a change it passes startLevel or chosenLevel and saveSuffix between the
 * menu and the battle, with menuScreen.planeMode choosing which battle scene is used. resize and
 * dispose act on the screen chosen by the same state, and create must run first because it builds
 * all three screens.
 */
package app.gdx.board;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;

public class GameApplication extends ApplicationAdapter 
{
	private BattleScene shipModeBattle;
	private BattleScene planeModeBattle;
	private BoardScreen menuScreen;
	
	/**
	 * Values 0, 1 and 2 are handled; any other value makes render, resize and dispose do nothing.
	 */
	private int screenState = 0;
	private PlatformServices services;
	
	private float refreshRate;
	/**
	 * Copied from the menu when a battle starts, and passed to every later begin and to
	 * menuScreen.start.
	 */
	private char saveSuffix;
	/**
	 * The state at the start of the current frame, compared against the new state to detect
	 * transitions.
	 */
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
		
		// Both scenes are built up front; planeMode picks which one a battle uses.
		shipModeBattle = new BattleScene(refreshRate);
		planeModeBattle = new BattleScene(refreshRate);
		menuScreen = new BoardScreen(refreshRate, services);
	}

	@Override
	public void resize(int width, int height) 
	{
		// Only the active screen's viewport is updated, and state 2 is ignored.
		switch (screenState)
		{
		    case(0) : menuScreen.viewport.update(width, height);
		    	break;
		    
	    	case(1) : if (menuScreen.planeMode) planeModeBattle.viewport.update(width, height);
	    			  else shipModeBattle.viewport.update(width, height);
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
	    				  
	    			  // saveSuffix, planeMode and startLevel are read from the menu after it
	    			  // signals state 1, with the latter two read after dispose.
	    			  if (previousState != screenState && screenState == 1)
    				  {
	    				  saveSuffix = menuScreen.saveSuffix;
	    				  menuScreen.dispose();
			    		  System.gc();
			    		  
	    				  if (menuScreen.planeMode)
	    				  {
	    					  planeModeBattle.begin(menuScreen.startLevel, saveSuffix);
	    				  }
	    				  else
	    				  {
	    					  shipModeBattle.begin(menuScreen.startLevel, saveSuffix);
	    				  }
    				  }  
	        	
	        	break;
	        	
	        // Any state change, including to 2, resets the scene. If exitRequested is set, the
	        // state is forced back to 1 and the scene restarts at menuScreen.chosenLevel.
	        // Otherwise the menu is restarted and screenState keeps the battle's new value.
	        case(1) : if (menuScreen.planeMode)
	        		  {
	        			  planeModeBattle.render();
	        			  
	        			  screenState = planeModeBattle.getState();
	        			  
	        			  if (previousState != screenState)
	        			  {
	        				  planeModeBattle.reset();
			    			  System.gc();
			    			  
		        			  if (planeModeBattle.exitRequested)
		        			  {
		        				  screenState = 1;
		        				  planeModeBattle.begin(menuScreen.chosenLevel, saveSuffix);
	        					  planeModeBattle.exitRequested = false;
		        			  }
		        			  else menuScreen.start(saveSuffix);
	        			  }
	        		  	  
	        		  }
	        		  else 
	        		  {
		        		  shipModeBattle.render();
		        		  
		        		  screenState = shipModeBattle.getState();
		        		  
		    		      if (previousState != screenState)
		    		      {
		    		    	  shipModeBattle.reset();
				    		  System.gc();
				    		  
				    		  if (shipModeBattle.exitRequested)
				    		  {
				    			  screenState = 1;
				    			  shipModeBattle.begin(menuScreen.chosenLevel, saveSuffix);
				    			  shipModeBattle.exitRequested = false;
				    		  }
				    		  else menuScreen.start(saveSuffix);
	    		    	  }
		    		      
	        		  }
	        		  
	        		  break;
	        		
	        // Reached one frame after a screen reports state 2.
	        case(2) : Gdx.app.exit();
	        	break;
	    }
	}
	
	@Override
	public void dispose()
	{
		// Battle scenes are reset rather than disposed, and in state 2 nothing is released here.
		switch(screenState)
		{
			case(0) :  menuScreen.dispose();
				break;
			
			case(1) : if (menuScreen.planeMode) planeModeBattle.reset();
					  else shipModeBattle.reset();
	    			
	    			break;
		}
	}
}
