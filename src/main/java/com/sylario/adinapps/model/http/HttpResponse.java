/*
 * Wraps one response from HttpConnector.getHttpResponse: the status, the headers and content type,
 * the open body stream, and the client and execution context that produced it. readBody drains the
 * stream into getByteContent. close then consumes what is left and shuts down the client, and
 * getLastRedirectUrl reads the context to recover the final URL.
 */
package com.sylario.adinapps.model.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class HttpResponse
{
   private HttpEntity httpEntity;

   /**
    * Negative when the entity length is unknown, as for chunked bodies.
    */
   private int contentLength;

   private InputStream streamContent;

   private int code;

   private Header[] headers;

   private String contentType;

   /**
    * Null until readBody has run.
    */
   private byte[] byteContent;

   /**
    * Owned by this object; close shuts down its connection manager.
    */
   private DefaultHttpClient client;

   private HttpContext context;

   public HttpResponse(int code, Header[] headers, HttpEntity httpEntity, DefaultHttpClient client,
            HttpContext context) throws IllegalStateException, IOException
   {
      this.client = client;
      this.code = code;
      this.httpEntity = httpEntity;
      this.contentLength = (int) httpEntity.getContentLength();
      // The body stream is taken in the constructor, so a null entity fails here.
      streamContent = httpEntity.getContent();
      if (httpEntity.getContentType() != null)
      {
         contentType = httpEntity.getContentType().getValue();
      }
      this.headers = headers;
      this.context = context;
   }

   /**
    * Call this once the body is read; consuming the entity lets the connection be released before
    * the client's connection manager is shut down.
    */
   public void close()
   {
      if (httpEntity != null)
      {
         try
         {
            httpEntity.consumeContent();
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }
      if (client != null)
      {
         client.getConnectionManager().shutdown();
      }
   }

   public void readBody() throws IOException
   {
      byte[] buffer;
      // The buffer size only sets the chunk size, because the loop reads until -1. A length of 0
      // or -1 uses 8192-byte chunks, while a known length of 500 reads at most 500 bytes per call.
      if (contentLength <= 0)
      {
         buffer = new byte[8192];
      }
      else
      {
         buffer = new byte[contentLength];
      }
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      int bytes;
      while ((bytes = streamContent.read(buffer)) != -1)
      {
         content.write(buffer, 0, bytes);
      }
      byteContent = content.toByteArray();
      content.close();
   }

   public int getCode()
   {
      return code;
   }

   public int getContentLength()
   {
      return contentLength;
   }

   public Header[] getHeaders()
   {
      return headers;
   }

   public String getHeaderValue(String headerName)
   {
      String headerValue = null;
      if (headers != null)
      {
         for (Header h : headers)
         {
            // Names match case-insensitively and the first match wins; with no match or null
            // headers the result is null.
            if (h.getName().equalsIgnoreCase(headerName))
            {
               return h.getValue();
            }
         }
      }
      return headerValue;
   }

   public String getContentType()
   {
      return contentType;
   }

   public byte[] getByteContent()
   {
      return byteContent;
   }

   /**
    * 302 gives the raw Location, which the redirect handler left unfollowed. 200 rebuilds the URL
    * from the final host plus the request URI, or just the request URI when it already contains
    * the host. Other codes and errors give null.
    */
   public String getLastRedirectUrl()
   {
      String url = null;
      try
      {
         if (code == 302)
         {
            url = getHeaderValue(HttpHeader.LOCATION);
         }
         else if (code == 200)
         {
            // The context holds the last hop's host and request, since redirects followed during
            // execute update it.
            HttpHost currentHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
            HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            if (currentReq.getURI().toString().contains(currentHost.toURI()))
            {
               url = currentReq.getURI().toString();
            }
            else
            {
               url = currentHost.toURI() + currentReq.getURI();
            }
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return url;
   }
}
