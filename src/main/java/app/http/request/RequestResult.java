package app.http.request;

/** What a request brought back: its data, null when nothing came. */
public class RequestResult {
    /**
     * Null when nothing came, so check it before reading its length.
     */
    public byte[] data;
}
