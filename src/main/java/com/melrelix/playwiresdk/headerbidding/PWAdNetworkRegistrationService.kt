/*
 * Registers ad networks by loading their classes by name through reflection, so a network is
 * reached only when its class is present at runtime. Each registerX function passes a fixed class
 * name, plus a lookup of a register method taking one Context, to the shared register helper,
 * which reports success as a Boolean. registerBidderNetwork instead gets the class from
 * RallavelSDK by server type, calls configureNetwork and returns nothing.
 */
package com.melrelix.playwiresdk.headerbidding

import android.content.Context
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.RallavelSDK
import java.lang.reflect.Method

internal object PWAdNetworkRegistrationService {
    internal fun registerAmazon(context: Context) = register("com.melrelix.playwiresdk_noncoppa.PWAdBidder_Amazon", { it.getDeclaredMethod("register", Context::class.java) }, context)
    internal fun registerPrebid(context: Context) = register("com.melrelix.playwiresdk_noncoppa.PWAdBidder_Prebid", { it.getDeclaredMethod("register", Context::class.java) }, context)

    internal fun registerMeta(context: Context) = register("com.melrelix.playwiresdk_noncoppa.PWAdMediator_Meta", { it.getDeclaredMethod("register", Context::class.java) }, context)
    internal fun registerVungle(context: Context) = register("com.melrelix.playwiresdk_coppa.PWAdMediator_Vungle", { it.getDeclaredMethod("register", Context::class.java) }, context)
    internal fun registerAppLovin(context: Context) = register("com.melrelix.playwiresdk_noncoppa.PWAdMediator_AppLovin", { it.getDeclaredMethod("register", Context::class.java) }, context)
    internal fun registerChartboost(context: Context) = register("com.melrelix.playwiresdk_coppa.PWAdMediator_Chartboost", { it.getDeclaredMethod("register", Context::class.java) }, context)
    internal fun registerFyber(context: Context) = register("com.melrelix.playwiresdk_noncoppa.PWAdMediator_Fyber", { it.getDeclaredMethod("register", Context::class.java) }, context)
    internal fun registerPangle(context: Context) = register("com.melrelix.playwiresdk_noncoppa.PWAdMediator_Pangle", { it.getDeclaredMethod("register", Context::class.java) }, context)
    internal fun registerIronSource(context: Context) = register("com.melrelix.playwiresdk_coppa.PWAdMediator_IronSource", { it.getDeclaredMethod("register", Context::class.java) }, context)
    internal fun registerInMobi(context: Context) = register("com.melrelix.playwiresdk_coppa.PWAdMediator_Inmobi", { it.getDeclaredMethod("register", Context::class.java) }, context)

    // Loads the class by name, takes its first nested class (the companion) and invokes the chosen method on a new instance of it.
    private fun register(className: String, method: (clazz: Class<*>) -> Method?, param: Any) : Boolean {
        try {
            // A missing class makes Class.forName throw ClassNotFoundException, which the catch
            // below turns into false.
            val clazz = Class.forName(className) ?: return false
            // first() throws when the class declares no nested classes, which also ends in false.
            val companionClass = clazz.declaredClasses.first() ?: return false
            val adBidderMethod = method.invoke(companionClass) ?: return false
            // setAccessible allows the private constructor of the companion class to be called.
            // The method then runs on this new instance, not on the companion's existing
            // singleton.
            val instance = companionClass.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance() ?: return false
            adBidderMethod.invoke(instance, param)
            return true
        } catch (ex: Exception) {
            return false
        }
    }

    // Calls configureNetwork on the companion of the bidder class that matches the server type.
    internal fun registerBidderNetwork(context: Context, config: PWConfig, serverConfig: PWAdServerConfig) {
        // Returns quietly when no bidder class is known for this server type.
        val demandClass = RallavelSDK.getBidderClassForServerType(serverConfig.serverType) ?: return
        val companionClass = demandClass.java.declaredClasses.first() ?: return
        // Unlike register, nothing here is caught: a missing nested class, method or constructor,
        // or a failure inside configureNetwork, throws to the caller.
        val bidderMethod = companionClass.getDeclaredMethod("configureNetwork", Context::class.java, PWConfig::class.java, PWAdServerConfig::class.java)
        val instance = companionClass.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance() ?: return
        bidderMethod.invoke(instance, context, config, serverConfig)
    }
}
