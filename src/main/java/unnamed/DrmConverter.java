package unnamed;

import android.content.Context;
import android.drm.DrmConvertedStatus;
import android.drm.DrmManagerClient;

public final class DrmConverter
{
  // Member Variables
  private DrmManagerClient client;    private int              sessionId;

  /**
   * Returns DrmConverter object for mime type
   * @param context Instance of application context
   * @param mimeType Mime type of the input data
   * @return new DrmConverter object, or null if no convert session could be opened
   */
  public static DrmConverter openSession( Context context, String mimeType )
  {
    DrmManagerClient DrmClientAux = null;
    int sesId                     =   -1;

    // A null or empty mime type skips opening entirely, so the method returns null.
    if (context != null && mimeType != null && !mimeType.equals("")) {
      try
      {
        DrmClientAux = new DrmManagerClient(context);
        sesId        = DrmClientAux.openConvertSession(mimeType);
      }
      catch(IllegalArgumentException e)
      {}
      catch(IllegalStateException e)
      {}
    }

    // Both checks are needed: a failed or skipped open leaves sesId at -1, and a client without a
    // valid session id is never wrapped.
    if( DrmClientAux != null && sesId >= 0 )
      return new DrmConverter(DrmClientAux, sesId);
    else {
      if( DrmClientAux != null )
        DrmClientAux.release();
      return null;
    }
  }

  // Constructor
  private DrmConverter(DrmManagerClient client, int sessionId)
  {
    this.client      = client;
    this.sessionId   = sessionId;
  }

  /**
   * Converts specified data into DRM format protected data.
   * @param inBuffer buffer to be converted.
   * @param size number of bytes of the buffer to be converted.
   * @return the converted data, or null if the conversion failed.
   */
  public final byte[] convert( byte[] inBuffer, int size )
  {
    byte[] outBuffer = null;

    if( inBuffer == null )
      throw new IllegalArgumentException("Parameter inBuffer is null");

    try
    {
      DrmConvertedStatus convertedStatus;

      // size must be between 0 and inBuffer.length; only the first size bytes are copied and
      // converted, and a size outside that range throws before conversion.
      if( size != inBuffer.length ) {
        final byte[] newInBuffer = new byte[size];
        System.arraycopy(inBuffer, 0, newInBuffer, 0, size);
        convertedStatus = client.convertData(sessionId, newInBuffer);
      }
      else convertedStatus = client.convertData(sessionId, inBuffer);

      // From the data returned, check for the status, if the status
      // indicates success, then extract the converted buffer
      // from the data
      if( convertedStatus != null &&
          convertedStatus.statusCode == DrmConvertedStatus.STATUS_OK &&
          convertedStatus.convertedData != null )
        outBuffer = convertedStatus.convertedData;
    } catch(IllegalArgumentException e) {
    } catch(IllegalStateException e) {
    }
    // Null when the status is missing, not STATUS_OK, or the session rejected the call.
    return outBuffer;
  }
}
