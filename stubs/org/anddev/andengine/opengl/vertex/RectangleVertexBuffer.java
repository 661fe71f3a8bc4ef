package org.anddev.andengine.opengl.vertex;

/**
 * Stand-in for AndEngine's RectangleVertexBuffer. The game only passes it around as a type
 * (TiledSprite.getVertexBuffer()); it holds no vertices and no GL buffer.
 */
public class RectangleVertexBuffer {
	public RectangleVertexBuffer() {
	}
}
