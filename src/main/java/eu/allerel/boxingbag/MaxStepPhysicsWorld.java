/*
 * Box2D world that caps the length of each physics step. A slow frame still advances the bodies by
 * at most one fixed step. The runnable handler and the physics connectors still receive the full
 * elapsed time.
 */
package eu.allerel.boxingbag;

import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class MaxStepPhysicsWorld extends PhysicsWorld {

	// each update steps the world by at most 1 / steps per second
	public static final int STEPSPERSECOND_DEFAULT = 60;
	private final float mStepLength;

	public MaxStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
		super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
		// For example, 60 steps per second gives a cap of about 0.0167 s.
		this.mStepLength = 1f / pStepsPerSecond;

	}

	public MaxStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep) {
		super(pGravity, pAllowSleep);
		this.mStepLength = 1f / pStepsPerSecond;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
        // A 0.05 s frame at 60 steps per second steps only 1/60 s, and the rest of the time is
        // dropped, so the simulation slows down instead of catching up. A 0.01 s frame steps the
        // full 0.01 s.
        final float stepLength = pSecondsElapsed < this.mStepLength ? pSecondsElapsed : this.mStepLength;
        
        // Queued runnables run before the step. The connectors update after it, so the sprites
        // show the new body positions.
        this.mRunnableHandler.onUpdate(pSecondsElapsed);
		this.mWorld.step(stepLength, this.mVelocityIterations, this.mPositionIterations);
        this.mPhysicsConnectorManager.onUpdate(pSecondsElapsed);
	}

}
