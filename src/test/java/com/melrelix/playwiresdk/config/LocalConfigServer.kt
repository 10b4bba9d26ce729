/*
 * Serves configs over HTTPS for the loader tests. init loads the key store and builds a single
 * SSLContext, used both by the server and as HttpsURLConnection's process-wide default socket
 * factory, then starts on a free port. close stops the server and restores the previous default,
 * so instances belong in a use block. builder hands loaders a URL on the chosen port, and requests
 * counts every hit; tests read and reset it with getAndSet(0).
 */
package com.melrelix.playwiresdk.config

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetSocketAddress
import java.net.URL
import java.security.KeyStore
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Serves a config file over HTTPS on 127.0.0.1 with the certificate in resources/config/localhost.p12,
 * which HttpsURLConnection trusts until close. Answers are given in turn; the last one repeats.
 */
internal class LocalConfigServer : AutoCloseable {
    /**
     * Pairs of status code and body, consumed by the handler in order.
     */
    private val answers = ConcurrentLinkedQueue<Pair<Int, String>>()
    val requests = AtomicInteger()
    private val server: HttpsServer
    /**
     * Captured before init replaces it, so close can restore it.
     */
    private val previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

    init {
        val password = "localtest".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        javaClass.getResourceAsStream("/config/localhost.p12")!!.use { keyStore.load(it, password) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keyStore) }
        val ssl = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, trust.trustManagers, null) }
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.createContext("/") { exchange ->
            requests.incrementAndGet()
            // The head is removed only while more than one answer is queued, otherwise it is just
            // read. For example, answer(503, 500, 200) yields 503, then 500, then 200 for every
            // later request.
            val (status, body) = (if (answers.size > 1) answers.poll() else answers.peek())!!
            val bytes = body.toByteArray()
            // -1 tells the server there is no body; otherwise the exact byte length is sent.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /** The request builder the loaders are given, pointing at this server. */
    val builder = object : PWHttpDataUrlRequestBuilderInterface {
        override fun makeConfigFileURL() = URL("https://127.0.0.1:${server.address.port}/config.json")
    }

    /**
     * Replaces the queue rather than appending to it, so it must be called before the requests it
     * should govern.
     */
    fun answer(vararg answers: Pair<Int, String>) {
        this.answers.clear()
        this.answers.addAll(answers)
    }

    override fun close() {
        server.stop(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory)
    }
}
