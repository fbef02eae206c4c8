/*
 * A single worker thread drives the game. Each pass waits on a shared lock for up to frameDelay
 * ms, runs one ScreenManager update for each whole 40 ms of counted time, and then flushes to the
 * screen. wakeUp cuts the wait short from other threads, start launches the thread and blocks
 * until it is alive, and stop sets a flag that the loop checks between steps and then joins the
 * thread.
 */
package deit;

/**
 * Тактовый генератор.
 */
public final class GameLoop
	implements Runnable
{
	private static GameLoop instance = null;
	private volatile boolean stopRequested = false;
	private volatile boolean running = true;

	private Thread thread = null;

	private int frameCount	= 0;
	private int frameIndex	= 0;

	private long lastTime = 0;
	private boolean suspended = false;

	private static Object lock = new Object();
	
	private boolean active = true;
	private boolean wakeRequested = false;
	
	private int frameDelay = 200;
	private boolean finished = false;

	public static GameLoop getInstance()
	{
		if (instance == null)
			instance = new GameLoop();

		return instance;
	}


	private GameLoop()
	{
	}

	public final boolean isPaused()
	{
		return false;
	}

	public final int getFrameCount()
	{
		return frameCount;
	}
	
	public final boolean isActive()
	{
		return this.active;
	}
	
	public final synchronized void wakeUp()
	{
		if (this.active)
		{
			synchronized(lock)
			{
				lock.notifyAll();
			} 
			// This flag makes the loop skip its next wait. It is cleared only when a pass has at
			// least one update step to run.
			this.wakeRequested = true;
		}
	}


	//--- Управление выполнением ---
	public final synchronized void start()
	{
		running = true;
		
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();

		waitUntilAlive();
	}

	public final void run()
	{ 
		try	
		{
			long lastTime = System.currentTimeMillis();
			
			stopRequested = false;
			running = false;
			
			for (;;)
			{
				if (stopRequested)
					break;
				
				if (this.active && !this.wakeRequested)
				{
					long start = System.currentTimeMillis();
					synchronized(lock)
					{
						lock.wait(this.frameDelay);
					}
					// Time spent blocked in the wait is added to lastTime, so it never counts
					// toward update steps.
					lastTime = lastTime + (System.currentTimeMillis() - start);
				}
				
				long currentTime = System.currentTimeMillis();
				long timeDifference = currentTime - lastTime;
				
				// Один шаг обновления на каждые 40 мс
				long updatesCount = timeDifference / 40;
				
				if (this.active && updatesCount > 0)
				{
					this.wakeRequested = false;
				}
				
				long remaining = updatesCount;
				while (--remaining >= 0 && !stopRequested)
				{
					ScreenManager.getInstance().updateGame();
				}
				if (stopRequested)
					break;
				
				ScreenManager.getInstance().flushToScreen();
				if (stopRequested)
					break;
				
				// Only whole 40 ms steps are used up: with 100 ms elapsed, two updates run and
				// lastTime advances by 80 ms, so 20 ms carries over to the next pass.
				lastTime += updatesCount * 40;
				
				// Короткая пауза, если кадр обработан слишком быстро.
				if (System.currentTimeMillis() - currentTime <= 2)
				{
					try 
					{
						Thread.sleep(1); 
					}
					catch (Exception e) 
					{
					}
				}
				
				Thread.yield();
			}
	
			running = true;
		} catch (Exception e)
		{	
			System.out.println(" MainLoop.run: " + e);
		}
	}

	public final void stop()
	{
		if (thread == null)
		{
			throw new IllegalStateException("GameLoop not started");
		}

		// The loop checks this flag after its wait and between update steps, so the join returns
		// once the current wait or step ends.
		stopRequested = true;
		if (thread != null)
		{
			try
			{
				if (thread.isAlive())
				{
					thread.join();
				}
			} catch (InterruptedException ie)
			{
			}
		}
		thread = null;
	}

	private void waitUntilAlive()
	{
		if (thread == null)
		{
			return;
		}

		try
		{
			while (thread.isAlive() == false)
			{
				Thread.sleep(50);
				Thread.yield();
			}
		} catch (InterruptedException ie)
		{
		}
	}
}
