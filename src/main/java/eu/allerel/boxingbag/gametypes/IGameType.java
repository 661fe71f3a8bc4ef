/*
 * Contract a game mode fulfils: callbacks for pushes, hits, ticks and target timeouts feed its
 * state, and getters expose score, stars, punches, hits and time.
 */
package eu.allerel.boxingbag.gametypes;

import org.anddev.andengine.entity.IEntity;

public interface IGameType {

	public void setScore(int score);
	public int getScore();
	public int getBestScore();
	public void onUpdate(float pSecondsElapsed);
	public int getPunches();

	public int getTime();

	public int getHits();


	public boolean onHit();
	public int getStars();

	public boolean onHit(IEntity pTargetEntity);
	public void targetTimeout(IEntity pTargetEntity);

	public void onPush();
	public void init();
	public void onTimePass();
	public void reset();
	
}
