package deit;

import javax.microedition.lcdui.Canvas;

/**
 * Сопоставление кодов клавиш с требуемыми клавишами и игровыми действиями.
 */
public final class KeyCodes
{
	//--- Константы ---
	// Псевдокоды левой и правой софт-клавиш.
	public static final int SOFT_LEFT	= -666;
	public static final int SOFT_RIGHT	= -777;



	public static boolean matchesAnyKey(int key, int codes[])
	{
		if (codes == null)
			return false;
		
		for (int i = 0; i < codes.length; i++)
		{
			if (matchesKey(key, codes[i]))
				return true;
			
			// Левая софт-клавиша дублируется клавишей '*',
			// правая - клавишей '#'.
			if (codes[i] == SOFT_LEFT)
				if (matchesKey(key, '*'))
					return true;
			if (codes[i] == SOFT_RIGHT)
				if (matchesKey(key, '#'))
					return true;
		}
		return false;
	}


	public static boolean matchesKey(int key, int requiredKey)
	{
		if (matchesKeyOrAction(key, requiredKey))
			return true;

		//--- дублирующие клавиши ---
		if (requiredKey == SOFT_LEFT)
			if (matchesKey(key, '*'))
				return true;
		if (requiredKey == SOFT_RIGHT)
			if (matchesKey(key, '#'))
				return true;

		return false;
	}

	private static boolean matchesKeyOrAction(int key, int requiredKey)
	{
		if (isGameActionCode(key))
			key = ScreenManager.getInstance().getKeyCode(key);
		if (key == 0)
			return false;

		// Проверка на соответствие клавиш!

		final ScreenManager sm = ScreenManager.getInstance();

		// При необходимости направления поворачиваются
		if (sm.isPaused())
			requiredKey = rotateGameAction(requiredKey);		
		
		//--- Direct game action code handler ---
		if ( isGameActionCode(requiredKey) )
		{
			try
			{
				// Пытаюсь получить основной код клавиши, и попробую
				// на этом остановиться.
				final int gameAction = sm.getGameAction(key);

				if (gameAction == requiredKey)
					return true;
				return false;
			}
			catch (Exception e)
			{
				// Клавиша с несуществующим кодом.
				// Попробую разобраться дальше.
			}
		}
			

		// Прямое совпадение кода или софт-клавиша.
		if (key == requiredKey 
			|| (requiredKey == SOFT_LEFT&&isLeftSoftKey(key))
			|| (requiredKey == SOFT_RIGHT&&isRightSoftKey(key)))
			return true;

		return false;
	}


	/**
	 * Проверяет, является ли код кодом левой софт-клавиши.
	 * Клавиши, которым назначено игровое действие, не считаются софт-клавишами.
	 */
	public static boolean isLeftSoftKey(int key)
	{
		try
		{
			final int gameAction = ScreenManager.getInstance().getGameAction(key);
			
			if (isGameActionCode(gameAction))
				return false;
		}
		catch (Exception e)
		{
		}

		if (key == -6)
			return true;

		if (key == -21)
			return true;
		if (key == 21)
			return true;

		if (key == 105)
			return true;

		if (key == -202)
			return true;
		
		if (key == 'p')
			return true;

		if (key == 57345)
			return true;

		return false;
	}

	/** See isLeftSoftKey */
	public static boolean isRightSoftKey(int key)
	{
		try
		{
			final int gameAction = ScreenManager.getInstance().getGameAction(key);
			
			if (isGameActionCode(gameAction))
				return false;
		}
		catch (Exception e)
		{
		}

		if (key == -7)
			return true;

		if (key == -22)
			return true;
		if (key == 22)
			return true;

		if (key == 106)
			return true;

		if (key == -203)
			return true;

		if (key == 113)
			return true;

		if (key == 57346)
			return true;

		return false;
	}


	public static boolean isGameActionCode(int gameAction)
	{
		if (gameAction == Canvas.UP
			|| gameAction == Canvas.LEFT
			|| gameAction == Canvas.DOWN
			|| gameAction == Canvas.RIGHT
			|| gameAction == Canvas.FIRE
			|| gameAction == Canvas.GAME_B
			|| gameAction == Canvas.GAME_A
			|| gameAction == Canvas.GAME_D
			|| gameAction == Canvas.GAME_C)
			return true;

		return false;
	}

	/**
	 * Поворачивает игровые действия на четверть оборота по часовой стрелке.
	 */
	public static int rotateGameAction(int gameAction)
	{
		if (gameAction == Canvas.UP)
			return Canvas.RIGHT;
		if (gameAction == Canvas.DOWN)
			return Canvas.LEFT;
		if (gameAction == Canvas.LEFT)
	        return Canvas.UP;
		if (gameAction == Canvas.RIGHT)
			return Canvas.DOWN;
		if (gameAction == Canvas.GAME_D)
			return Canvas.GAME_C;
		if (gameAction == Canvas.GAME_A)
			return Canvas.GAME_B;
		if (gameAction == Canvas.GAME_C)
			return Canvas.GAME_A;
		if (gameAction == Canvas.GAME_B)
			return Canvas.GAME_D;
		if (gameAction == Canvas.FIRE)
			return Canvas.FIRE;

		return gameAction;
	}
}
