/*
 * Holds one bound key code, with zero meaning unbound, and tests incoming codes against it.
 */
package deit;

public final class KeyBinding
{
	private int keyCode = 0;
	
	public boolean matches(int keyCode2)
	{
		if(keyCode==0)
			return false;
		
		// While the screen manager is paused, the incoming code is rotated before it is compared.
		if(ScreenManager.getInstance().isPaused())
			keyCode2 = KeyCodes.rotateGameAction(keyCode2);

		if(KeyCodes.isGameActionCode(keyCode2))
		{
			// If the game-action lookup throws, the check falls through to the plain comparison
			// below.
			try{
			if(ScreenManager.getInstance().getGameAction(keyCode)==keyCode2)
				return true;
			return false;
			}catch(Exception ex){}
		}
		// -666 and -777 stand for any left or right soft key
		if(keyCode==keyCode2 ||
			keyCode2==-666 && KeyCodes.isLeftSoftKey(keyCode) ||
			keyCode2==-777 && KeyCodes.isRightSoftKey(keyCode))
		{	
			return true;
		}
		return false;
	}
	
	public void bind(int keyCode2)
	{
		// Game-action codes are stored as the concrete key code they map to.
		if(KeyCodes.isGameActionCode(keyCode2))
			keyCode = ScreenManager.getInstance()
				.getKeyCode(keyCode2);
		else
			keyCode = keyCode2;
	}
	
	public void release(int keyCode2)
	{	
		if(matches(keyCode2))
			keyCode = 0;
	}
}
