/*
 * Wraps HttpsURLConnection in a small client whose timeouts, redirect flag and request headers are
 * applied to every connection that execute opens. HttpRequest carries the URL, which grows as
 * query parameters are appended, and the method. Response carries the open connection and its body
 * stream. A caller configures the client, builds a request, calls execute, checks the result for
 * null, reads the status, headers and body, and then calls disconnect.
 */
package net.talveren.reward.sdk;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 简单的Http的客户端，使用HttpsUrlConnection实现的。<p/>
 *
 */
class GreeHttpClient {

    /**
     * For log filter
     */
    private static String logTag = "GreeHttpClient";

    static int HTTP_OK = 200;
    static int HTTP_NOT_FOUND = 404;
    static int HTTP_BAD_REQUEST = 400;
    static int HTTP_NON_AUTHORITATIVE = 203;

    static String USER_AGENT_HEADER = "User-Agent";
    static String RETRY_AFTER_HEADER = "Retry-After";

    /**
     * The value -1 means the connection's own default is kept, because execute applies each
     * timeout only when it differs from -1.
     */
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private boolean followRedirects = true;
    /**
     * These headers are shared by every later execute on this client, and setting an existing key
     * again replaces its value.
     */
    private Map<String, String> requestProperties = new HashMap<String, String>();

    /**
     * 执行请求的处理过程<p/>
     *
     */
    Response execute(HttpRequest request) throws IOException {
        Response response = new Response();
        // The cast requires an https URL, since any other connection type makes it throw
        // ClassCastException.
        response.connection = (HttpsURLConnection) request.requestUrl.openConnection();
        if (response.connection == null) {
            GreeRewardUtil.error(logTag, "can not open connection. url:" + request.requestUrl);
            // In this branch execute returns null instead of a Response, so callers must check for
            // it.
            response = null;
        } else {
        	GreeRewardUtil.info(logTag, "open connection. url:" + request.requestUrl);

        	response.connection.setDoInput(true);
        	response.connection.setDoOutput(false);
        	response.connection.setUseCaches(false);
            response.connection.setInstanceFollowRedirects(this.followRedirects);

            if (this.connectTimeout != -1) {
                response.connection.setConnectTimeout(this.connectTimeout);
            }
            if (this.readTimeout != -1) {
                response.connection.setReadTimeout(this.readTimeout);
            }
            // Any other method, including the default null, becomes GET and is written back into
            // the request. For example, a request whose setMethod was never called is sent as GET.
            if ("GET".equals(request.method) || "POST".equals(request.method)) {
                response.connection.setRequestMethod(request.method);
            } else {
                request.method = "GET";
                response.connection.setRequestMethod(request.method);
            }

            for (String key : requestProperties.keySet()) {
                String value = requestProperties.get(key);
                response.connection.setRequestProperty(key, value);
            }

            // Reading the response code sends the request, so every setting above must be applied
            // before this line.
            int responseCode = response.connection.getResponseCode();
            // Only status 200 reads the normal input stream. Every other code, including 203 and
            // 404, reads the error stream.
            if(responseCode == HTTP_OK) {
            	response.bodyStream = new BufferedInputStream(response.connection.getInputStream());
            } else {
            	response.bodyStream = new BufferedInputStream(response.connection.getErrorStream());
            }

            // Logging reads the whole body, so the stream is replaced with an in-memory copy for
            // the caller. In that copy, each line ends with '\n'.
            if(RewardConfig.isLogEnabled()) {
            	GreeRewardUtil.info(logTag, "Request[" + request.method + "]:" + request.requestUrl);
            	String body = response.readBody();
            	GreeRewardUtil.info(logTag, "Response[" + responseCode + "]:" + body);
            	if (body != null) {
            		// 日志输出已读完响应体，重新放回以便调用方读取
            		response.bodyStream = new BufferedInputStream(new ByteArrayInputStream(body.getBytes()));
            	}
            }
        }
        return response;
    }

    void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    void setRequestProperty(String key, String value) {
        requestProperties.put(key, value);
    }

    void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    static class Response {
        private HttpsURLConnection connection = null;
        BufferedInputStream bodyStream = null;

        int getStatusCode() throws IOException {
            // With no connection, the 404 constant is reported.
            return this.connection != null ? this.connection.getResponseCode() : HTTP_NOT_FOUND;
        }

        /**
         * 返回当前连接对应的Header数据<p/>
         */
        String getHeaderValue(String key) {
            String ret = null;
            if (this.connection != null) {
                Map<String, List<String>> map = this.connection.getHeaderFields();
                // Only the first value of an exactly matching key is returned, and a missing key
                // gives null.
                List<String> values = map.get(key);
                if (values != null) {
                    ret = values.get(0);
                }
            }
            return ret;
        }

        String readBody() {
        	// The method returns an empty string when there is no stream and null on a read error.
        	// Otherwise it returns the lines, each ended by '\n'. For example, "a\r\nb" becomes
        	// "a\nb\n".
        	if(this.bodyStream == null) {
        		return "";
        	} else {
	            StringBuilder sb = new StringBuilder();
	        	BufferedReader brd = new BufferedReader(new InputStreamReader(this.bodyStream));
		        String line;
		        try {
		            while ((line = brd.readLine()) != null) {
		                sb.append(line).append('\n');
		            }
		        } catch (IOException ex) {
		            ex.printStackTrace();
		            return null;
		        }
				return sb.toString();
        	}
        }

        /**
         * 关闭打开的连接
         */
        void disconnect() {
            if (this.connection != null) {
                this.connection.disconnect();
            }
        }
    }

    /**
     * Http请求的信息，可通过addParameter方法追加参数<p/>
     */
    public static class HttpRequest {
        private URL requestUrl;
        private String method = null;

        HttpRequest(String url) throws MalformedURLException {
            this.requestUrl = new URL(url);
        }

        void addParameter(String name, String value) {
            String newUrl = this.requestUrl.toString() + (this.requestUrl.getQuery() == null ? "?" : "&") + name + "=" + value;
            try {
                this.requestUrl = new URL(newUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }
}
