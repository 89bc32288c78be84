/*
 * Measures each world's round-trip time by timing a bare TCP connect, then uses those numbers to
 * pick a server. refreshPings starts one PingThread per world. Each thread stores its latency in
 * the shared pingStats map and rewrites that world's display name and sort index. The selection
 * methods read pingStats through getPing. A world with no stored result yet is treated as
 * unreachable.
 */
package com.lanvetix.curseofaros.utils

import com.badlogic.gdx.utils.IntIntMap
import com.lanvetix.curseofaros.GameApp
import com.lanvetix.curseofaros.data.GameUpdater
import com.lanvetix.curseofaros.data.assets.EngineConfig
import com.lanvetix.curseofaros.net.ServerConnection
import io.netty.bootstrap.Bootstrap
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import java.util.concurrent.CopyOnWriteArrayList

object ServerPinger {
  private val pingThreads = CopyOnWriteArrayList<PingThread>()
  /**
   * Every PingThread writes here while callers read, so each access is wrapped in
   * synchronized(pingStats).
   */
  private val pingStats = IntIntMap() // server-id, ping
  private const val TIMEOUT_MS = 3000
  /**
   * One Bootstrap with one event-loop thread serves all PingThreads, and each connect is closed at
   * once.
   */
  private val bootstrap = Bootstrap().apply {
    group(NioEventLoopGroup(1))
    option(ChannelOption.TCP_NODELAY, true)
    option(ChannelOption.AUTO_CLOSE, true)
    channel(NioSocketChannel::class.java)
    handler(object : ChannelInitializer<NioSocketChannel>() {
      override fun initChannel(ch: NioSocketChannel) {
        // No pipeline needed for ping
      }
    })
    option(ChannelOption.CONNECT_TIMEOUT_MILLIS, TIMEOUT_MS)
  }

  @JvmStatic
  fun selectServer(): EngineConfig.ServerInfo {
    return if (EngineConfig.current.geoPreference) findPreferredServer() else findFastestServer()
  }

  @JvmStatic
  fun findFastestServer(): EngineConfig.ServerInfo {
    GameUpdater.worlds?.let { ws ->
      val reachable = ws.filter { val ping = getPing(it.id); ping > -1 && ping < TIMEOUT_MS }
      val eligible = reachable.filter { it.includeInRandomization }
      eligible.minByOrNull { getPing(it.id) }?.let { return it }
    }
    return EngineConfig.current.servers[0]
  }

  @JvmStatic
  fun findPreferredServer(): EngineConfig.ServerInfo {
    val firstEntry = EngineConfig.current.servers[0]
    val worlds = GameUpdater.worlds ?: return firstEntry
    // Shuffling makes the fallback pick `dflt.firstOrNull()` a random eligible world, not always
    // the same one.
    val reachable = worlds.filter { val ping = getPing(it.id); ping > -1 && ping < TIMEOUT_MS }.shuffled()
    val candidates = reachable.filter { it.closestFor?.contains(GameApp.errorReporter.getCountryCode()) == true }
    val dflt = reachable.filter { it.includeInRandomization }
    return candidates.randomOrNull() ?: dflt.firstOrNull() ?: firstEntry
  }

  @JvmStatic
  fun findServerById(id: Int): EngineConfig.ServerInfo? {
    // A world list from GameUpdater takes precedence over the configured server list.
    GameUpdater.worlds?.let { ws -> ws.firstOrNull { it.id == id }?.let { return it } }
    return EngineConfig.current?.servers?.firstOrNull { it.id == id }
  }

  @JvmStatic
  fun getPing(id: Int): Int {
    // Returns -1 until a PingThread has stored a result for this id.
    return synchronized(pingStats) { pingStats.get(id, -1) }
  }

  class PingThread(val world: EngineConfig.ServerInfo) : Thread() {
    private var ex = 0
    private val connMax = 3
    override fun run() {
      try {
        while (!interrupted()) {
          // Once warm-up is over, pinging pauses while a game connection is active.
          if (!(ex > connMax && ServerConnection.isConnected())) {
            val then = System.currentTimeMillis()
            val cf = bootstrap.connect(world.host, world.port + 2000).await()
            // A failed connect is recorded as exactly TIMEOUT_MS, which later marks the world
            // Offline.
            val ping = if (cf.isSuccess) (System.currentTimeMillis() - then).toInt() else TIMEOUT_MS
            cf.channel().close().sync()
            // Rounds with ex 0 through 3 are warm-up, spaced 50 ms apart, and their results are
            // discarded.
            if (ex > connMax) {
              synchronized(pingStats) { pingStats.put(world.id, ping) }
              if (ping >= TIMEOUT_MS) {
                world.displayName = "Offline"
                world.sortIndex = -1
              } else {
                world.displayName = "${world.players} players - ${ping}ms"
                world.sortIndex = ping
              }
            }
            if (ex > connMax) {
              sleep(3000)
            } else {
              sleep(50)
            }
            ex++
          } else {
            sleep(3000)
          }
        }
      } catch (e: InterruptedException) {
        // interrupted: stop pinging
      }
    }
  }

  @JvmStatic
  fun refreshPings() {
    val ws = GameUpdater.worlds ?: return
    if (pingThreads.isNotEmpty()) {
      pingThreads.forEach { t ->
        ws.firstOrNull { t.world == it }?.let { s ->
          val ping = getPing(s.id)
          // Shows the last stored result before the thread is replaced; a -1 leaves the name
          // unchanged.
          if (ping >= TIMEOUT_MS) {
            s.displayName = "Offline"
          } else if (ping > -1) {
            s.displayName = "${s.players} players - ${ping}ms"
          }
        }
        t.interrupt()
      }
      pingThreads.clear()
    }
    // New threads start again at ex = 0, so old pingStats values stay in place until their warm-up
    // ends.
    ws.forEach { srv ->
      val t = PingThread(srv)
      t.start()
      pingThreads += t
    }
  }
}
