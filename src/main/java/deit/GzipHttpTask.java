/*
 * Downloads over HTTP while telling the server gzip is accepted, and after the body is read
 * decompresses it in place when the response says it is gzip encoded.
 */
package deit;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class GzipHttpTask extends DataDownloader
{
	private HttpConnection connection;

	public GzipHttpTask()
	{
		super();
	}
	protected void configure(HttpConnection conn) throws IOException
	{
		super.configure(conn);
		// The connection is kept so consume can read the response encoding, which means configure
		// must run before consume.
		this.connection = conn;
		connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
	}


	protected void consume(InputStream is) throws IOException
	{
		super.consume(is);

		String enc = connection.getHeaderField("Content-Encoding");
		connection = null;
		
		Log.write("encoding "+enc);
		
		// Only an exact "gzip" value is unpacked; deflate or any other encoding leaves the data as
		// downloaded.
		if (enc != null && enc.equals("gzip"))
		{
			Log.write("unzip...");
			try
			{
				data =GzipUtil.decompress(data);
			} catch (Exception ex)
			{
				throw new DownloadException("GZip "+ex+" "+ex.getMessage());
			}
			catch(Error erx)
			{
				throw new DownloadException("GZip "+erx+" "+erx.getMessage());
			}
			
			
		}
	}
}
