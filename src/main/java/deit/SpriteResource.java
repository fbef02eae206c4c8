package deit;

import java.io.DataInputStream;

/*
 * Sprite resource loaded from binary data
 */

public final class SpriteResource extends Task {

	/**
	 * Indexed as [animation][frame][int]; index 0 of each frame holds a header value and the rest
	 * are data ints.
	 */
	public int[][][] frames = null; 
	
	/* Release sprite data */
	public final void unload() {
		this.frames = null;
		System.gc();
	}
	
	/* Load sprite data */
	public final void load() {
		
		// loading sprite
		System.out.println("Laod sprite " + this.title);
		
		DataInputStream in = null;
		try {
			
			// open input stream
			in = new DataInputStream(ResourceLoader.openStream(this.title));	
			
			// number of animations
			int nAnim = in.readByte();
			
			// Counts come from the signed readByte: 0 to 127 work, while a larger stored byte
			// reads negative and the allocation fails into the catch below.
			this.frames = new int[nAnim][][];

			// animation
			for(int i = 0; i < nAnim; i++) {
				// frame count
				int nFrames = in.readByte();

				// dynamic array of frames
				this.frames[i] = new int[nFrames][];

				// frames
				for(int j = 0; j < nFrames; j++) {
					// size of frame
					int size = in.readByte();
					this.frames[i][j] = new int[size + 1];
					
					// first int is size
		        	int b24 = in.readByte();
		        	int b16 = in.readUnsignedByte();
		        	int b08 = in.readUnsignedShort();
					// Builds a 32-bit value from a signed byte, an unsigned byte and an unsigned
					// short; e.g. bytes 01 02 00 03 give 0x01020003.
					this.frames[i][j][0] = ((b24 << 24) + (b16 << 16) + b08);

					// data of frame
					for(int k = 1; k < size + 1; k++) {
						this.frames[i][j][k] = in.readInt();
					}

				}
			}
			
			// OK
			System.out.println("Laod sprite " + this.title + " - OK");
		} 
		// on error
		catch (Exception e) {
			// ERROR
			System.out.println("Laod sprite " + this.title + " - ERROR");
			System.out.println("ResourceSprite.Load() : exception " + e);
			// a partly read sprite is not ready
			this.frames = null;
		}
		// close
		finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Ready only after a complete load; a failed load and unload both set frames back to null.
	 */
	public final boolean isReady() {
		if (this.frames != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
}
