/*
 * Sends a multipart/form-data request through Volley and hands the raw network response to a
 * listener. getBody writes the text fields from getParams, then the file parts from getByteData,
 * which subclasses override, and ends with the closing boundary. The content type header and the
 * body use the same per-request boundary string.
 */
package com.brinora.moogab.kpop_world;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Built from the construction time, so two requests made in the same millisecond share it. The
     * string must not appear inside any part's content.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each field becomes one part. For example, name title with value Hi gives the
                    // boundary line, a Content-Disposition with name="title", a blank line, then
                    // Hi.
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> e : data.entrySet()) {
                    // File parts carry a filename but no Content-Type header, and the bytes follow
                    // unchanged.
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + e.getValue().getFileName() + "\"\r\n\r\n");
                    bos.write(e.getValue().getContent());
                    write(bos, "\r\n");
                }
            }
            // The final boundary carries two trailing dashes to mark the end of the body.
            write(bos, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // On an IOException the body written so far is still returned.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void write(ByteArrayOutputStream bos, String s) throws IOException {
        bos.write(s.getBytes("UTF-8"));
    }

    protected Map<String, DataPart> getByteData() {
        // Returns null by default, so the base class sends text fields only.
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed through unparsed, with caching taken from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        private String fileName;
        private byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() { return fileName; }
        public byte[] getContent() { return content; }
    }
}
