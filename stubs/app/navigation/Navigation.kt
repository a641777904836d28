// Stand-in for the fragment-navigation library that the screens push their pages with (pages named
// by their Fragment class, per-push arguments, animations and launch mode; not served on Maven
// Central). Built on androidx.navigation: each Fragment class gets a destination in the host's graph
// the first time it is shown.
package app.navigation

import android.os.Bundle
import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import kotlin.reflect.KClass

enum class LaunchMode { STANDARD, SINGLE_TOP, SINGLE_TASK }

/** What one push carries: the page's arguments, its animations and its launch mode. */
class NavTransactionBuilder {
    var arguments: Bundle? = null
    var launchMode: LaunchMode = LaunchMode.STANDARD
    @AnimRes var enterAnim: Int = -1
    @AnimRes var exitAnim: Int = -1
    @AnimRes var popEnterAnim: Int = -1
    @AnimRes var popExitAnim: Int = -1
}

object NavigationHelper {
    /** Installs the factory that creates the pages (each page has a no-argument constructor). */
    @JvmStatic
    fun proxyFragmentFactory(activity: FragmentActivity) {
        activity.supportFragmentManager.fragmentFactory = FragmentFactory()
    }

    @JvmStatic
    fun findNavHostFragment(activity: FragmentActivity, @IdRes id: Int): NavHostFragment =
        activity.supportFragmentManager.findFragmentById(id) as NavHostFragment

    /** Makes the page of the given class the root of the host's graph. */
    @JvmStatic
    @JvmOverloads
    fun setStartDestination(host: NavHostFragment, clazz: KClass<out Fragment>, args: Bundle? = null) {
        val controller = host.navController
        val graph = NavGraph(controller.navigatorProvider.getNavigator(NavGraphNavigator::class.java))
        graph.addDestination(controller.destinationOf(clazz))
        graph.setStartDestination(clazz.destinationId)
        controller.setGraph(graph, args)
    }

    @JvmStatic
    @JvmOverloads
    fun push(controller: NavController, clazz: KClass<out Fragment>, block: NavTransactionBuilder.() -> Unit = {}) =
        controller.push(clazz, block)

    @JvmStatic
    @JvmOverloads
    fun navigate(controller: NavController, clazz: KClass<out Fragment>, block: NavTransactionBuilder.() -> Unit = {}) =
        controller.push(clazz, block)
}

private val KClass<out Fragment>.destinationId: Int
    get() = java.name.hashCode()

private fun NavController.destinationOf(clazz: KClass<out Fragment>) =
    navigatorProvider.getNavigator(FragmentNavigator::class.java).createDestination().apply {
        id = clazz.destinationId
        setClassName(clazz.java.name)
        label = clazz.java.simpleName
    }

/**
 * Shows the page of the given class. SINGLE_TOP reuses the page when it is on top; SINGLE_TASK goes
 * back to the page when it is in the back stack, dropping the pages above it.
 */
fun NavController.push(clazz: KClass<out Fragment>, block: NavTransactionBuilder.() -> Unit = {}) {
    val transaction = NavTransactionBuilder().apply(block)
    val id = clazz.destinationId
    // A host that has no graph yet (an activity that shows only the page its intent asks for)
    // gets the page as the root of a new graph.
    if (runCatching { graph }.isFailure) {
        val rootGraph = NavGraph(navigatorProvider.getNavigator(NavGraphNavigator::class.java))
        rootGraph.addDestination(destinationOf(clazz))
        rootGraph.setStartDestination(id)
        setGraph(rootGraph, transaction.arguments)
        return
    }
    if (graph.findNode(id) == null) {
        graph.addDestination(destinationOf(clazz))
    }
    if (transaction.launchMode == LaunchMode.SINGLE_TASK && currentBackStack.value.any { it.destination.id == id }) {
        popBackStack(id, false)
        return
    }
    val options = NavOptions.Builder()
        .setEnterAnim(transaction.enterAnim)
        .setExitAnim(transaction.exitAnim)
        .setPopEnterAnim(transaction.popEnterAnim)
        .setPopExitAnim(transaction.popExitAnim)
        .setLaunchSingleTop(transaction.launchMode != LaunchMode.STANDARD)
        .build()
    navigate(id, transaction.arguments, options)
}

/** Closes the page, as the back key would. */
fun finishFragment(fragment: Fragment) {
    NavHostFragment.findNavController(fragment).popBackStack()
}
