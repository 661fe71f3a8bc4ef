/*
 * Abstract base for the game's scenes; the constructor takes the engine and activity from
 * GameActivity.Instance, so that instance must exist before any scene is created. Callers drive
 * the lifecycle through LoadResources, LoadScene and UnloadScene, which forward to the subclass
 * hooks, with LoadResources(true) running the resource hook before the scene hook. Textures loaded
 * through loadTextures are recorded once each in mTexturesList, so unloadTextures can release them
 * together.
 */
package eu.allerel.boxingbag.scenes;

import android.view.KeyEvent;

import eu.allerel.boxingbag.GameActivity;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public abstract class GameScene extends Scene {
	/**
	 * Each texture appears at most once; addToTextures skips ones already present, compared with
	 * equals.
	 */
	protected ArrayList<ITexture> mTexturesList = new ArrayList<ITexture>();

	protected Engine mEngine;
	protected BaseGameActivity mActivity;
	
	protected abstract boolean onKeyDown(int pKeyCode, KeyEvent pEvent);
	protected abstract void onGameResumed();
	protected abstract void onGamePaused();
	protected abstract void onLoadResources();
	protected abstract void onLoadScene();
	protected abstract void onLoadComplete();
	protected abstract void onUnloadScene();
	
	public GameScene(){
		mEngine = GameActivity.Instance.getEngine();
		mActivity = GameActivity.Instance;
	}
	
	public void LoadResources(boolean pLoadScene){
		onLoadResources();
		if(pLoadScene) onLoadScene();
	}
	
	public void LoadScene(){
		onLoadScene();
	}
	
	public void UnloadScene(){
		onUnloadScene();
	}
	
	protected void addToTextures(ITexture... pTextures){
		for(ITexture pTexture : pTextures){
			if(!mTexturesList.contains(pTexture)) mTexturesList.add(pTexture);
		}
	}
	
	
	
	/**
	 * Loads first and records second, so checkTextures polls a list that already includes these
	 * textures.
	 */
	public void loadTextures(boolean pCheck, ITexture... pTextures){
		mEngine.getTextureManager().loadTextures(pTextures);
		addToTextures(pTextures);
		if(pCheck) checkTextures(pTextures);
	}
	
	public void loadTextures(ITexture... pTextures){
		loadTextures(true, pTextures);
	}
	
	/**
	 * Unloads every recorded texture; the list itself keeps its entries.
	 */
	public void unloadTextures(){
		for(ITexture pTexture : mTexturesList){
			mEngine.getTextureManager().unloadTexture(pTexture);
		}
	}
	
	/**
	 * Blocks the calling thread, polling every 100 ms until all textures in mTexturesList, not
	 * only the arguments, report isLoadedToHardware(), then sleeps another 100 ms before
	 * returning. An interrupt is printed and the wait goes on. An empty list returns after a
	 * single 100 ms sleep.
	 */
	protected void checkTextures(ITexture... pTextures){
		boolean allLoaded = false; 
		
		while(!allLoaded){
			allLoaded = true;
			for(ITexture pTexture : mTexturesList){
				if(!pTexture.isLoadedToHardware()) allLoaded = false;
			}
			if(!allLoaded){
				try{
					Thread.sleep(100L);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			} else {
				try{
					Thread.sleep(100L);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	public void delayedCall(final Runnable pRunnable, float pSeconds) {
	    // Register a timer on the engine that runs the task once and then unregisters itself.
	    TimerHandler newTimerHandler = new TimerHandler(pSeconds, true, new ITimerCallback(){
	            @Override
	            public void onTimePassed(TimerHandler pTimerHandler) {
	                pRunnable.run();
	                mEngine.unregisterUpdateHandler(pTimerHandler);
	            }
	    });
	    mEngine.registerUpdateHandler(newTimerHandler);
	}
}
