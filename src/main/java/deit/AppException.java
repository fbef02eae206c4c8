package deit;

/**
 * Это исключение уровня приложения.
 */
public final class AppException
	extends Exception
{
	public AppException(String p)
	{
		super(p);
	}
	
	public AppException(Throwable t)
	{
		super(t.getMessage());
	}
}
