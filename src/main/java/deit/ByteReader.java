package deit;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/*
 * Binary reader from data
 */

public final class ByteReader extends DataInputStream {

	/* Construct */
	public ByteReader(byte[] data) {
		// All reads come from the given array in big-endian order, starting at index zero.
		super(new ByteArrayInputStream(data));
	}

}
