/*
 * Callback contract with a single method that takes an int view argument.
 */
package net.norriria.view;

public interface OnViewChangeListener
{
	public abstract void OnViewChange(int view);
}
