/*
 * Talks to the score server with three form-encoded HTTP POST requests: fetching the next page for
 * a user id, submitting a score, and registering a login. Each call builds its own
 * DefaultHttpClient, sends its fields, waits for the reply and returns the whole response body as
 * a string. Protocol and I/O failures give "", so a failed request looks the same to callers as an
 * empty reply.
 */
package com.obrano.smarttennis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ServerClient 
{

    // The server's address is a setting; the system property "smarttennis.server" points it elsewhere.
    private static String serverAddress()
    {
        return System.getProperty ("smarttennis.server", "http://android.tennisscores.example");
    }


    public String fetchNextPage (String uid)
    {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost (serverAddress() + "/smart_tennis/get_next_page.php");
        String result = "";
        try
        {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair> (1);
            nameValuePairs.add (new BasicNameValuePair ("UID", uid));
            // UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded body,
            // for example UID=abc.
            httpPost.setEntity (new UrlEncodedFormEntity (nameValuePairs));
            // execute blocks the calling thread until the server answers or the connection fails.
            HttpResponse response = httpClient.execute (httpPost);
            HttpEntity responseEntity = response.getEntity();
            result = EntityUtils.toString (responseEntity);
        }
        catch (ClientProtocolException e)     { result = ""; }
        catch (IOException e)                 { result = ""; }
        return result;
    }

    
    public String submitScore (String id, String score)
    {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost (serverAddress() + "/smart_tennis/top1.php");
        String result = "";
        try
        {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair> (2);
            nameValuePairs.add (new BasicNameValuePair ("ID", id));
            // The score travels as text, so the caller supplies it already formatted, such as
            // "120".
            nameValuePairs.add (new BasicNameValuePair ("Score", score));
            httpPost.setEntity (new UrlEncodedFormEntity (nameValuePairs));
            HttpResponse response = httpClient.execute (httpPost);
            HttpEntity responseEntity = response.getEntity();
            result = EntityUtils.toString (responseEntity);
        }
        catch (ClientProtocolException e)     { result = ""; }
        catch (IOException e)                 { result = ""; }
        return result;
    }

    
    public String registerUser (String uid, String login)
    {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost (serverAddress() + "/smart_tennis/register.php");
        String result = "";
        try
        {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair> (2);
            nameValuePairs.add (new BasicNameValuePair ("UID", uid));
            // Registration pairs the user id with a login name under the fields "UID" and "login".
            nameValuePairs.add (new BasicNameValuePair ("login", login));
            httpPost.setEntity (new UrlEncodedFormEntity (nameValuePairs));
            HttpResponse response = httpClient.execute (httpPost);
            HttpEntity responseEntity = response.getEntity();
            result = EntityUtils.toString (responseEntity);
        }
        catch (ClientProtocolException e)     { result = ""; }
        catch (IOException e)                 { result = ""; }
        return result;
    }
    
}
