package com.badlogic.gdx.physics.box2d;

/**
 * Stand-in for libgdx's Box2D Filter (collision bits of a FixtureDef); handed on to JBox2D's
 * Filter. Two fixtures collide when each one's category is in the other's mask.
 */
public class Filter {
	public short categoryBits = 0x0001;
	public short maskBits = -1;
	public short groupIndex = 0;
}
