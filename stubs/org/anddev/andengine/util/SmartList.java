package org.anddev.andengine.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndEngine's SmartList. It is copy-on-write, because the game's loaders attach
 * children from worker threads while the engine walks the lists on the main thread.
 */
public class SmartList<T> extends CopyOnWriteArrayList<T> {
	/**
	 * Copy-on-write here; AndEngine's SmartList is a plain ArrayList.
	 */
	private static final long serialVersionUID = 1L;
}
