/*
 * Wraps a TLS `SSLContext` built with the given trust manager and creates every socket through it.
 * Each `SSLSocket` it returns is limited to the protocols whose names lack "SSL". Those protocols
 * and the reported cipher suites are worked out once, from a probe socket made by the platform
 * default factory, and all instances share them. Every `createSocket` overload delegates to
 * `defaultFactory` and then calls `upgradeTLS`.
 */
package com.brivorio.base.net

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.GeneralSecurityException
import java.util.LinkedList
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class SSLSocketFactoryCompat(tm: X509TrustManager?) : SSLSocketFactory() {
    private var defaultFactory: SSLSocketFactory? = null

    companion object {
        /**
         * Shared by every instance; both cipher-suite getters return this array, which holds the
         * probe socket's enabled suites rather than its supported ones.
         */
        var cipherSuites: Array<String>? = null
        var protocols: Array<String>? = null

        init {
            try {
                val socket = getDefault().createSocket() as SSLSocket
                // Exclude SSL Protocols, just use TLS
                val protocolList = LinkedList<String>()
                for (protocol in socket.supportedProtocols)
                    // The match ignores case, so supported ["SSLv3", "TLSv1.2", "TLSv1.3"] gives
                    // ["TLSv1.2", "TLSv1.3"]; "SSLv2Hello" is dropped too.
                    if (!protocol.uppercase().contains("SSL"))
                        protocolList.add(protocol)
                protocols = protocolList.toTypedArray()
                cipherSuites = socket.enabledCipherSuites
                socket.close()
            } catch (e: IOException) {
                // An I/O failure while probing becomes a RuntimeException during class
                // initialization, so the class cannot be used at all.
                throw RuntimeException(e)
            }

        }
    }

    init {
        defaultFactory = try {
            val ctx = SSLContext.getInstance("TLS")
            // A null trust manager passes null, so the context falls back to the platform's
            // default trust managers.
            ctx.init(null, if (tm == null) null else arrayOf(tm), null)
            ctx.socketFactory
        } catch (e: GeneralSecurityException) {
            throw AssertionError() // The system has no TLS. Just give up.
        }

    }

    /**
     * Restricts the socket to the non-SSL protocols found on this device, if any were found.
     */
    private fun upgradeTLS(ssl: SSLSocket) {
        if (protocols != null) {
            ssl.enabledProtocols = protocols
        }
    }

    @Throws(IOException::class)
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
        // Layers TLS over an already connected socket; only an `SSLSocket` result gets its
        // protocols restricted.
        val ns = defaultFactory!!.createSocket(s, host, port, autoClose)
        if (ns is SSLSocket) {
            upgradeTLS(ns)
        }
        return ns
    }

    override fun getDefaultCipherSuites(): Array<String> = cipherSuites!!

    override fun getSupportedCipherSuites(): Array<String> = cipherSuites!!

    @Throws(IOException::class)
    override fun createSocket(host: String?, port: Int): Socket {
        val ns = defaultFactory!!.createSocket(host, port)
        if (ns is SSLSocket) {
            upgradeTLS(ns)
        }
        return ns
    }

    @Throws(IOException::class)
    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket {
        val ns = defaultFactory!!.createSocket(host, port, localHost, localPort)
        if (ns is SSLSocket) {
            upgradeTLS(ns)
        }
        return ns
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress?, port: Int): Socket {
        val ns = defaultFactory!!.createSocket(host, port)
        if (ns is SSLSocket) {
            upgradeTLS(ns)
        }
        return ns
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
        val ns = defaultFactory!!.createSocket(address, port, localAddress, localPort)
        if (ns is SSLSocket) {
            upgradeTLS(ns)
        }
        return ns
    }
}
