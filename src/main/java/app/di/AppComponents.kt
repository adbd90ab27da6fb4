package app.di

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.camera.core.impl.a1_2
import androidx.camera.core.impl.e_2
import app.util.drawableToBitmap
import app.util.loadTintedDrawable
import callbacks.LoadCallback
import clients.ClientHolder
import com.google.firebase.messaging.v_2
import config.ConfigValue
import emoji.Initializer
import emoji.ThreadNamer
import fonts.FontRequest
import fonts.PaintCache
import format.SettingFormatter
import graph.DependencyGraph
import graph.ProviderFactory
import holder.ContextHolder
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import lists.CellStore
import metrics.FontProviders
import modules.FactoryModule
import org.maplibre.android.maps.m0_2
import providers.Providers
import registry.DependencyRegistry
import services.CallService
import typeface.TypefaceLoader
import values.ValueFactory

/**
 * Holds a context and builds helpers from it: the dependency graph, bitmaps from drawables
 * and typefaces with font variation settings.
 */
class AppComponents : Initializer {
    @JvmField
    var context: Context? = null

    /**
     * The marker byte only distinguishes this overload; the context is stored as given, not as its
     * application context.
     */
    constructor(context: Context, marker: Byte) {
        this.context = context
    }

    /**
     * Both branches store the application context, so kind has no effect on the result.
     */
    constructor(context: Context, kind: Int) {
        when (kind) {
            5 -> this.context = context.applicationContext
            else -> this.context = context.applicationContext
        }
    }

    /**
     * Leaves context null; buildGraph then throws and loadTypeface and loadBitmap receive null.
     */
    constructor()

    /**
     * Runs the load on a single background thread that is released when idle
     */
    override fun create(callback: LoadCallback) {
        // No core threads and at most one worker, so loads run one at a time and the thread exits
        // after 15 seconds idle.
        val executor =
            ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, LinkedBlockingDeque(), ThreadNamer("EmojiCompatInitializer"))
        // Core timeout is already moot with zero core threads, but this keeps the pool from
        // holding a thread once work stops.
        executor.allowCoreThreadTimeOut(true)
        executor.execute(a1_2(this, callback, executor, 9))
    }

    /**
     * Wires the dependency graph; the context must be set first.
     *
     * @return the graph
     */
    fun buildGraph(): DependencyGraph {
        // Fails fast with the context class name rather than building a graph around a null
        // context.
        val context = context ?: throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        val graph = DependencyGraph()
        graph.factoryProvider = Providers.cached(ProviderFactory.INSTANCE)
        val contextHolder = ContextHolder(context)
        graph.contextHolder = contextHolder
        val factoryModule = FactoryModule(contextHolder, 6)
        graph.callServiceProvider = Providers.cached(CallService(2, contextHolder, factoryModule))
        // graph.contextHolder is read back so later wiring uses the same holder assigned above.
        val holder = graph.contextHolder
        graph.valueFactory = ValueFactory(holder, 1)
        val valueProvider = Providers.cached(ValueFactory(holder, 0))
        // The same cached serviceProvider is passed to several slots below, so they all share one
        // instance.
        val serviceProvider = Providers.cached(CallService(28, graph.valueFactory, valueProvider))
        graph.valueServiceProvider = serviceProvider
        val config = ConfigValue(17)
        val registeredContext = graph.contextHolder
        val connection = m0_2(registeredContext, serviceProvider, config, 7)
        val factoryProvider = graph.factoryProvider
        val callServiceProvider = graph.callServiceProvider
        val bundle = e_2(factoryProvider, callServiceProvider, connection, serviceProvider, serviceProvider, 15)
        val registry = DependencyRegistry()
        registry.contextHolder = registeredContext
        registry.callServiceProvider = callServiceProvider
        registry.valueServiceProvider = serviceProvider
        registry.connection = connection
        registry.factoryProvider = factoryProvider
        registry.serviceProvider = serviceProvider
        registry.fallbackServiceProvider = serviceProvider
        // Built after connection and registry so every dependency it takes is already in place.
        val messagingInstance = v_2(factoryProvider, serviceProvider, connection, serviceProvider)
        graph.clientProvider = Providers.cached(ClientHolder(bundle, registry, messagingInstance, 27))
        return graph
    }

    /**
     * Load a vector drawable into a Bitmap, altering the tint colour as required
     *
     * @param resourceId the id of the resource to load (R.drawable.whatever)
     * @param colour optional tint colour
     * @return the bitmap
     */
    fun loadBitmap(@DrawableRes resourceId: Int, @ColorInt colour: Int?): Bitmap? {
        return loadTintedDrawable(context, resourceId, colour).drawableToBitmap()
    }

    /**
     * Load the typeface of a font request and apply its variation settings, if any,
     * through a per-thread Paint.
     *
     * @param fontRequest the font to load
     * @return the typeface, or null if no request was given
     */
    fun loadTypeface(fontRequest: FontRequest?): Typeface? {
        val context = context
        var typeface: Typeface? = null
        if (fontRequest is FontRequest) {
            // Throws if the loader returns null for the resource.
            val base = TypefaceLoader.load(context, fontRequest.resourceId)!!
            val axes = fontRequest.variationSettings.settings
            if (axes.isEmpty()) {
                typeface = base
            } else {
                // A per-thread Paint is reused to apply variation settings without allocating one
                // per call or sharing one across threads.
                val paintCache = PaintCache.threadPaint
                var paint = paintCache.get()
                if (paint == null) {
                    paint = Paint()
                    paintCache.set(paint)
                }
                // The base typeface must be set before the variation settings so they apply to it.
                paint.typeface = base
                val density = FontProviders.of(context)
                paint.fontVariationSettings = CellStore.joinSettings(axes, transform = SettingFormatter(density, 2))
                typeface = paint.typeface
            }
        }
        return typeface
    }
}
