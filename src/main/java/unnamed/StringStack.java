/*
 * A raw Vector used as a stack of strings; pop discards the top element and returns the new top,
 * never shrinking the stack below one element.
 */
package unnamed;

import java.util.Vector;

/**
 * String stack.
 */

public final class StringStack extends Vector {
	/**
	 * Removes the last element and returns the new last one, or null if fewer than two elements.
	 */
	public final String pop() {
		String result = null;
		
		if (this.size() > 1) {
			this.removeElementAt(this.size() - 1); 
			result =  this.lastElement().toString();
		}
		
		return result;
	}
}
