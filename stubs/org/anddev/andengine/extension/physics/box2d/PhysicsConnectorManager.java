package org.anddev.andengine.extension.physics.box2d;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndEngine's PhysicsConnectorManager: the connectors of a PhysicsWorld, updated
 * after each step of the JBox2D world. Connectors may be added from loader threads.
 */
public class PhysicsConnectorManager {
	private final CopyOnWriteArrayList<PhysicsConnector> mPhysicsConnectors = new CopyOnWriteArrayList<PhysicsConnector>();

	PhysicsConnectorManager() {
	}

	void add(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectors.add(pPhysicsConnector);
	}

	public void onUpdate(final float pSecondsElapsed) {
		for(final PhysicsConnector physicsConnector : this.mPhysicsConnectors) {
			physicsConnector.onUpdate(pSecondsElapsed);
		}
	}
}
