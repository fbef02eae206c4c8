/*
 * Abstract titled unit of work that can be loaded, unloaded and checked for readiness.
 */
package deit;

public abstract class Task
{	
	public String title;

	public abstract void load();
	public abstract void unload();
	public abstract boolean isReady();
}
