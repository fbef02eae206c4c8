/*
 * Callbacks through which a download delivers image bytes, an error message or a reset.
 */
package deit;

public interface ImageListener
{
	public abstract void onImageData(byte[] data, String url);

	public abstract void onImageError(String message);

	public abstract void onImageReset();
}
