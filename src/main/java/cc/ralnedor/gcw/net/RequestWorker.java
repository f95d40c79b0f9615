/*
 * Carries out the HTTP exchange for one NetRequest with an Apache HttpClient from
 * HttpClientFactory, using a proxy chosen from the active network. loadProxy must run before fetch
 * so that the proxy host and port are set, and NetTaskRunner does this in onPreExecute. Image
 * requests are sent as a GET to the url. Other types are POSTed to baseUrl plus path, with the url
 * string as the form-encoded body. The cancelled flag, set by the runner's abort, is checked
 * before and after the network call.
 */
package cc.ralnedor.gcw.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.constants.MainConstants;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class RequestWorker {
    public NetRequest request;
    public static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    private String proxyHostName;
    private int proxyPortNum;
    public boolean cancelled;
    /**
     * Copy of request.url taken at fetch time; it is the GET target for images and the POST body
     * otherwise.
     */
    private String resolvedUrl;
    public RequestWorker(NetRequest request) {
        this.cancelled = false;
        this.request = null;
        this.request = request;
    }

    public NetworkInfo activeNetwork(){
        ConnectivityManager connectivity = (ConnectivityManager) RalnedorApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info;
    }
    /**
     * false reads the proxy set for the app context, and true reads the system default proxy.
     */
    public String proxyHost(boolean wapNet) {
        String proxyHost = null;
        if (!wapNet) {
            proxyHost = Proxy.getHost(RalnedorApp.getContext());
        } else {
            proxyHost = Proxy.getDefaultHost();
        }
        return proxyHost;
    }

    public int proxyPort(boolean wapNet) {
        int proxyPort = 80;
        if (!wapNet) {
            proxyPort = Proxy.getPort(RalnedorApp.getContext());
        } else {
            proxyPort = Proxy.getDefaultPort();
        }
        return proxyPort;
    }

    /**
     * With no active network the fields keep their defaults, a null host and port 0. Wi-Fi uses
     * the context proxy but drops the host when it equals the system default host, and every other
     * network type uses the system default.
     */
    public void loadProxy() {
        NetworkInfo info = this.activeNetwork();
        if (info == null) {
            return;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            this.proxyHostName = this.proxyHost(false);
            this.proxyPortNum = this.proxyPort(false);
            if (this.proxyHostName!=null&&this.proxyHostName.length() > 0 && this.proxyHostName.equalsIgnoreCase(Proxy.getDefaultHost())) {
                this.proxyHostName = null;
            }
        } else {
            this.proxyHostName = this.proxyHost(true);
            this.proxyPortNum = this.proxyPort(true);
        }
    }

    public byte[] fetch() {
        byte[] data = null;
        if (this.request.url == null) {
            return data;
        }
        resolvedUrl = new String(this.request.url);
        if (this.cancelled) {
            return data;
        }
        // IMAGE uses a GET on the url; every other type uses a POST.
        if (this.request.type == MainConstants.NET_TASK_TYPE.IMAGE) {
            HttpClient httpClient = HttpClientFactory.create(this.proxyHostName, this.proxyPortNum);
            try {
                String getUrl = this.resolvedUrl;
                android.util.Log.d("test", "getUrl="+getUrl);
                HttpGet httpGet = new HttpGet(getUrl);
                HttpResponse hr = httpClient.execute(httpGet);
                if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    byte[] content = EntityUtils.toByteArray(hr.getEntity());
                    if (this.cancelled) {
                        return data;
                    }
                    // Bodies shorter than 12 bytes count as failure and leave data null.
                    if (content != null && content.length >= 12) {
                        data = content;
                        return data;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(httpClient!=null){
                    // Each fetch builds its own client, and shutting down its connection manager
                    // releases that client's connections.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        } else {
            //提交地址选择
            HttpClient httpClient = HttpClientFactory.create(this.proxyHostName, this.proxyPortNum);
            try {
                String postUrl = "https://api.example/";
                if(this.request.baseUrl!=null&&this.request.baseUrl.length()>0){
                    postUrl = this.request.baseUrl;
                }
                if(this.request.path!=null&&this.request.path.length()>0){
                    postUrl=postUrl+this.request.path;
                }
                android.util.Log.d("test", "postUrl="+postUrl+",proxyHost="+proxyHostName+",proxyPort="+proxyPortNum);
                HttpPost httpPost = new HttpPost(postUrl);
                httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                byte[] paramBytes = null;
                try {
                    // The url field is sent as the body bytes under the form-urlencoded header set
                    // above.
                    paramBytes = resolvedUrl.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ByteArrayEntity bytesEntity = new ByteArrayEntity(paramBytes);
                httpPost.setEntity(bytesEntity);
                HttpResponse hr = httpClient.execute(httpPost);
                if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = hr.getEntity();
                    byte[] content = EntityUtils.toByteArray(entity);
                    // A cancel that arrives during the download discards the body.
                    if (this.cancelled) {
                        return data;
                    }
                    if (content != null && content.length >= 12) {
                        data = content;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(httpClient!=null){
                    httpClient.getConnectionManager().shutdown();
                }
            }

        }
        return data;
    }

    /**
     * Two workers are equal when both requests are null or the requests are equal; the cancelled
     * and proxy fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }
        RequestWorker other = (RequestWorker) o;
        if (this.request == null) {
            if (other.request != null) {
                return false;
            }
        } else if (!this.request.equals(other.request)) {
            return false;
        }
        return true;
    }

}
