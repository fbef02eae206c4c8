package deit;

public abstract class Task
{	
	public String title;

	public abstract void execute();
	public abstract void cancel();
	public abstract boolean isReady();
}
