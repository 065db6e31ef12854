// Stand-in for the maker's LCM common library (not available): a TLS socket factory that enables only the given
// cipher suites (those the delegate supports).
package com.elberen.vcf.lcm.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class RestrictedCipherSuiteSocketFactory extends SSLSocketFactory {
   private final SSLSocketFactory delegate;
   private final String[] cipherSuites;

   public RestrictedCipherSuiteSocketFactory(SSLSocketFactory delegate, String[] cipherSuites) {
      this.delegate = delegate;
      Set<String> supported = Set.of(delegate.getSupportedCipherSuites());
      this.cipherSuites = Arrays.stream(cipherSuites).filter(supported::contains).toArray(String[]::new);
   }

   @Override
   public String[] getDefaultCipherSuites() {
      return cipherSuites.clone();
   }

   @Override
   public String[] getSupportedCipherSuites() {
      return cipherSuites.clone();
   }

   @Override
   public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
      return restrict(delegate.createSocket(s, host, port, autoClose));
   }

   @Override
   public Socket createSocket(Socket s, InputStream consumed, boolean autoClose) throws IOException {
      return restrict(delegate.createSocket(s, consumed, autoClose));
   }

   @Override
   public Socket createSocket() throws IOException {
      return restrict(delegate.createSocket());
   }

   @Override
   public Socket createSocket(String host, int port) throws IOException {
      return restrict(delegate.createSocket(host, port));
   }

   @Override
   public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
      return restrict(delegate.createSocket(host, port, localHost, localPort));
   }

   @Override
   public Socket createSocket(InetAddress host, int port) throws IOException {
      return restrict(delegate.createSocket(host, port));
   }

   @Override
   public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
      return restrict(delegate.createSocket(address, port, localAddress, localPort));
   }

   private Socket restrict(Socket socket) {
      if (socket instanceof SSLSocket ssl) {
         ssl.setEnabledCipherSuites(cipherSuites);
      }
      return socket;
   }
}
