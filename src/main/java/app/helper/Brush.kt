/*
 * Bundles unrelated helpers behind one class: static utilities in the companion object, plus an
 * instance whose integer kind decides what several interface methods return. The static side gets
 * APK paths from ApplicationInfo and scans those zip files for native library entries. It also
 * checks package signatures against allowed lists, and downloads a map tile over HTTP, following
 * redirects by recursion and handing the bytes to an optional writer before decoding. It builds
 * typefaces, line-height drawables and interpolated values too. newCollection, get and toString
 * branch on kind, while the typeface and camcorder overrides forward to the static helpers or the
 * platform.
 */
package app.helper

import app.camera.CamcorderSource
import app.camera.task.Concurrency
import app.compat.util.Preconditions
import app.compat.util.StreamUtils
import app.compat.util.TileDownloadException
import app.compat.util.TileWriter
import app.data.Callback
import app.data.DismissOfferTask
import app.data.PendingTaskOwner
import app.data.PeerRole
import app.data.Query
import app.device.DeviceSettings
import app.device.SettingsFactory
import app.device.SettingsOptions
import app.font.FontStyle
import app.font.SeatAssignment
import app.mail.TaskExecutor
import app.mail2.CellStore
import app.maps.MapConfig
import app.maps.TileKeys
import app.maps.TileMemoryException
import app.maps.TileSource
import app.maps.util.ChoreographerHolder
import app.nearby.NearbyCallback
import app.net.ClientHolder
import app.push.ui.CloudLayers
import app.task.TypefaceFactory
import app.ui.Styleable
import app.util.CollectionFactory
import app.util.PriorityLevel
import app.util.PriorityPolicy
import app.util.PriorityScheduler
import app.util.ResourceHolder
import app.util.SchedulerFlag

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.CamcorderProfile
import android.text.TextUtils
import android.util.Log
import android.widget.TextView

import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Implements six interfaces at once; the only state is kind, set once in the constructor, so every
 * instance method that depends on it gives the same answer for the lifetime of the object.
 */
public open class Brush(kind: Int) : CollectionFactory, ResourceHolder, PendingTaskOwner,
        NearbyCallback, TypefaceFactory, CamcorderSource {
    /**
     * Selector read by newCollection, get and toString; any value those methods do not list falls
     * through to their default branch.
     */
    @JvmField
    val kind: Int
    init {
        this.kind = kind
    }
    public companion object {
        /**
         * Mutable static slot that starts as null and is exposed to Java as a plain static field;
         * readers must handle null.
         */
        @JvmField
        var primaryInstance: Brush? = null

        @JvmField
        var secondaryInstance: Brush? = null

        @JvmField
        var tertiaryInstance: Brush? = null

        /**
         * Reads a styled-attribute array for the given style, pulls insets and other attributes
         * from fixed indices, then returns a new Brush of a fixed kind that does not hold any of
         * the values read.
         */
        @JvmStatic
        fun fromStyleResource(context: Context, styleResId: Int): Brush {
            // A style id of 0 is rejected up front, so obtainStyledAttributes is never asked to
            // resolve resource 0.
            Preconditions.checkArgument(
                "Cannot create a CalendarItemStyle with a styleResId of 0",
                styleResId != 0
            )

            val a: TypedArray = context.obtainStyledAttributes(styleResId,
                Styleable.CalendarItemStyle
            )

            // Indices 0 to 3 are read as left, right, top and bottom in that order, each
            // defaulting to 0 when the attribute is absent.
            var insetLeft: Int = a.getDimensionPixelOffset(
                0, 0
            )

            var insetRight: Int = a.getDimensionPixelOffset(
                1, 0
            )

            var insetTop: Int = a.getDimensionPixelOffset(
                2,
                0
            )

            var insetBottom: Int = a.getDimensionPixelOffset(
                3,
                0
            )

            // Rect takes left, top, right, bottom, so the read order above is reordered here;
            // swapping these arguments would exchange the top and right insets.
            var insets: Rect = Rect(
                insetLeft,
                insetTop,
                insetRight,
                insetBottom
            )

            CellStore.applyAttribute(
                context, a,
                4
            )

            CellStore.applyAttribute(
                context,
                a,
                9
            )

            CellStore.applyAttribute(
                context, a,
                7
            )

            a.getDimensionPixelSize(
                8, 0
            )

            // Resource ids at indices 5 and 6 default to 0 when unset; the built settings object
            // is not kept.
            SettingsFactory.create(
                context, a.getResourceId(5, 0), a.getResourceId(6, 0),
                SettingsOptions(0)
            )
                .build()

            // Recycle must come after the last read from a, because a TypedArray cannot be used
            // once recycled; the inset checks below only touch the Rect, so they are safe to run
            // afterwards.
            a.recycle()

            val brush = Brush(7)
            // Each inset must be non-negative; a negative dimension in the style makes these
            // checks fail after the brush has been built but before it is returned.
            Preconditions.checkNonNegative(insets.left)
            Preconditions.checkNonNegative(insets.top)
            Preconditions.checkNonNegative(insets.right)
            Preconditions.checkNonNegative(insets.bottom)
            return brush
        }
        /**
         * Lists the ABI directory names under lib/ that contain an entry named name, across the
         * base APK and every split. For example, an entry lib/arm64-v8a/libfoo.so with name
         * libfoo.so yields arm64-v8a.
         */
        @JvmStatic
        fun findLibraryNames(
            context: Context,
            name: String?
        ): Array<String?>
        {
            // A HashSet drops duplicates when several APKs ship the same ABI, so the result has no
            // fixed order.
            val libs: MutableSet<String?> = HashSet<String?>()
            // The class [^/] keeps the captured group to a single path segment, so a deeper entry
            // such as lib/a/b/name does not match; name is inserted as regex text, not quoted.
            val pattern = Pattern.compile(
                "lib" + File.separatorChar + "([^\\" + File.separatorChar
                        + "]*)" + File.separatorChar + name
            )

            for (apk: String? in Brush.getApkPaths(
                context
            )) {
                // An APK that cannot be opened is skipped instead of aborting the whole scan.
                val zipFile: ZipFile = try {
                    ZipFile(
                        File(apk), ZipFile.OPEN_READ
                    )
                } catch (e: IOException) {
                    continue
                }
                try {
                    val entries = zipFile.entries()
                    while (entries.hasMoreElements()) {
                        val entry: ZipEntry = entries.nextElement()
                        val entryName: String = entry.getName()
                        val m: Matcher = pattern.matcher(entryName)
                        if (m.matches()) {
                            libs.add(m.group(1))
                        }
                    }
                } finally {
                    // Runs even if reading the entries throws, so each opened zip is closed before
                    // moving to the next APK.
                    Brush.closeQuietly(zipFile)
                }
            }
            return libs.toTypedArray<String?>()
        }

        /**
         * Searches each APK in getApkPaths order for lib/<abi>/<libname>, trying ABIs in the order
         * of allAbis, so the earliest ABI in that array wins. On a hit it returns a holder with
         * the open ZipFile as primary and the entry as secondary; that zip is left open, so
         * closing it falls to whoever takes the holder. Returns null when no APK has the library.
         */
        @JvmStatic
        fun findNativeLibrary(
            context: Context,
            allAbis: Array<String?>,
            libname: String?
        ): ChoreographerHolder? {
            val apks: Array<String?> = Brush.getApkPaths(context)

            for (apk: String? in apks) {
                var zipFile: ZipFile? = null
                var MAX_TRIES = 5
                var tries = 0
                // Opening is attempted up to MAX_TRIES times per APK; if every attempt throws,
                // zipFile stays null and the APK is skipped below.
                while (tries++ < MAX_TRIES) {
                    try {
                        zipFile = ZipFile(
                            File(apk), ZipFile.OPEN_READ
                        )
                        break
                    } catch (e: IOException) {
                        continue
                    }
                }
                if (zipFile == null) {
                    continue
                }
                var tries2 = 0
                while (tries2++ < MAX_TRIES) {
                    var i = 0
                    val allAbisLength = allAbis.size
                    while (i < allAbisLength) {
                        val currentAbi = allAbis[i]
                        val filename: String =
                            "lib" + File.separatorChar + currentAbi + File.separatorChar + libname
                        ClientHolder.logFormatted("Looking for %s in APK %s...", filename, apk)
                        // getEntry returns null when the path is absent, which moves the search on
                        // to the next ABI.
                        val entry = zipFile.getEntry(filename)
                        if (entry != null) {
                            val ret = ChoreographerHolder(
                                17,
                                false
                            )
                            ret.primary = zipFile
                            ret.secondary = entry
                            return ret
                        }
                        i++
                    }
                }
                // Reached only when no ABI matched in this APK, so the zip is closed here; on a
                // match it was handed off instead.
                try {
                    zipFile.close()
                } catch (e: IOException) {
                }
            }
            return null
        }

        /**
         * Returns the base APK path first, followed by any split APK paths. With two splits the
         * result has length 3: sourceDir, then both splits in their original order.
         */
        @JvmStatic
        fun getApkPaths(context: Context): Array<String?> {
            val ai: ApplicationInfo = context.getApplicationInfo()
            // Both null and empty split arrays mean a single-APK install, so a one-element array
            // is returned.
            if (ai.splitSourceDirs == null || ai.splitSourceDirs.size == 0) {
                return Array<String?>(1) { ai.sourceDir }
            }
            val paths = arrayOfNulls<String?>(
                1 + ai.splitSourceDirs.size
            )
            paths[0] = ai.sourceDir
            java.lang.System.arraycopy(
                ai.splitSourceDirs,  /* srcPos= */
                0,
                paths,  /* dstPos= */
                1,
                ai.splitSourceDirs.size
            )
            return paths
        }

        /**
         * Returns the first candidate equal to the package's signing certificate, or null.
         * Packages with no signatures array, or with any count other than exactly one, never
         * match.
         */
        @JvmStatic
        fun matchSignature(
            pkgInfo: PackageInfo,
            vararg signatures: AudioDeviceAction
        ): AudioDeviceAction? {
            if (pkgInfo.signatures == null) {
                return null
            } else if (pkgInfo.signatures.size != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.")
                return null
            }
            // Equality is checked by calling equals on each candidate with this wrapped
            // certificate, so the match depends on how the candidate type defines equals against
            // it.
            val cert = EnrolmentToken(pkgInfo.signatures.get(0).toByteArray())
            for (i in signatures.indices) {
                if (signatures.get(i).equals(cert)) {
                    return signatures.get(i)
                }
            }
            return null
        }

        /**
         * Returns true only when pkgInfo and its signatures are non-null and the single signature
         * matches an allowed entry.
         */
        @JvmStatic
        fun isGoogleSigned(pkgInfo: PackageInfo?): Boolean {
            var checkSignatures = true
            if (pkgInfo != null) {
                // For the two listed package names, the full allowed list is used only when the
                // app carries a system or updated-system flag; otherwise only the first allowed
                // signature counts. Any other package name keeps checkSignatures true and is
                // checked against the full list.
                if ("com.android.vending" == pkgInfo.packageName ||
                    "com.google.android.gms" == pkgInfo.packageName
                ) {
                    val appInfo: ApplicationInfo? = pkgInfo.applicationInfo
                    checkSignatures = appInfo != null && appInfo.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                }
            }
            // Both branches call matchSignature, and the null checks here short-circuit before
            // either call, so a null package or signature array yields false.
            return (pkgInfo != null && pkgInfo.signatures != null && (if (checkSignatures) matchSignature(
                pkgInfo!!,
                *TranscriptExpiryTask.allowedSignatures
            ) else matchSignature(
                pkgInfo!!,
                TranscriptExpiryTask.allowedSignatures.get(0)
            )) != null)
        }

        /**
         * Sizes the drawable to the text line height while keeping the bitmap's aspect ratio. For
         * example, a 64x32 bitmap in a view with line height 20 gets bounds 40 wide and 20 high.
         */
        @JvmStatic
        fun createLineHeightDrawable(textView: TextView, emojiBitmap: Bitmap): BitmapDrawable {
            val drawable = BitmapDrawable(
                textView.getContext().getResources(), emojiBitmap
            )
            val lineHeight: Int = textView.getLineHeight()
            // Integer arithmetic truncates the width, and a bitmap of height 0 makes this division
            // throw ArithmeticException.
            val width: Int = lineHeight * emojiBitmap.getWidth() / emojiBitmap.getHeight()
            drawable.setBounds(0, 0, width, lineHeight)
            return drawable
        }

        /**
         * Piecewise-linear lookup that is odd-symmetric: it works on |x| and reapplies the sign.
         * xValues must be sorted ascending for binarySearch and hold at least one point, with
         * yValues the same length. With xValues [1,2,4] and yValues [10,20,30], x = -3 gives -25,
         * x = 0.5 gives 5, and x = 5 gives 37.5.
         */
        @JvmStatic
        fun interpolate(x: Float, xValues: FloatArray, yValues: FloatArray): Float {
            val originalX = x
            val signum = Math.signum(x)
            val absX: Float = Math.abs(x)
            var index: Int =
                Arrays.binarySearch(xValues, absX)
            // An exact hit returns the stored y with the sign of x, for example x = 2 returns 20.
            if (index >= 0) {
                return signum * yValues.get(index)
            }
            // Turns binarySearch's negative result into the insertion point; for absX 3 in [1,2,4]
            // the raw result -3 becomes 2, so the bracketing points are at indices 1 and 2.
            index = -(index + 1)
            var after = index
            val range = after - 1
            // Past the last point, the value is extrapolated along the line from the origin
            // through the last point, using the signed originalX. A last x of 0 would divide by
            // zero, so 0 is returned instead.
            if (range >= xValues.size - 1) {
                val lastX = xValues.get(xValues.size - 1)
                val lastY = yValues.get(xValues.size - 1)
                if (lastX == 0.0f) {
                    return 0.0f
                }
                return lastY / lastX * originalX
            }

            var beforeX = 0f
            var afterX = 0f
            var beforeY = 0f
            var afterY = 0f
            // Below the first point, the segment runs from the origin (0,0) to the first point, so
            // small inputs scale toward 0.
            if (range == -1) {
                beforeX = 0f
                afterX = xValues.get(0)
                beforeY = 0f
                afterY = yValues.get(0)
            } else {
                beforeX = xValues.get(range)
                afterX = xValues.get(after)
                beforeY = yValues.get(range)
                afterY = yValues.get(after)
            }
            // Equal bracketing x values give delta 0 instead of a division by zero; the clamp
            // keeps the fraction within 0..1.
            val delta = if (beforeX == afterX) 0.0f else (absX - beforeX) / (afterX - beforeX)
            return signum * (beforeY + (afterY - beforeY) *
                    Math.max(0.0f, Math.min(1.0f, delta)))
        }

        /**
         * Fetches one tile URL, following HTTP redirects by calling itself with a higher try
         * count. The body is fully buffered in memory, passed to pTileWriter if given, then
         * decoded by mapConfig. Any outcome other than a decoded tile returns null, except
         * TileMemoryException, which is rethrown as TileDownloadException.
         */
        @JvmStatic
        fun downloadTile(
            pMapTileIndex: Long,
            pMapTileDownloadTriesCount: Int,
            pTileURLString: String?,
            pTileWriter: TileWriter?,
            mapConfig: MapConfig
        ): Drawable? {
            val mTileSource: TileSource = mapConfig.tileSource
            var c: HttpURLConnection? = null
            var mInputStream: InputStream? = null
            var ostream: ByteArrayOutputStream? = null
            var bos: OutputStream? = null
            var bais: InputStream? = null

            var ret: Drawable? = null

            // give up after too many redirects
            if (pMapTileDownloadTriesCount > 3) {
                // The first call passes 0, so calls with counts 0 to 3 proceed and a redirect
                // chain is cut off once a call arrives with count 4.
                return null
            }

            // The configured agent is used only when the tile source reports one is set; a null
            // there falls back to the default, and an agent the source rejects stops the download
            // before any connection.
            var userAgent: String? = if (mTileSource
                    .isUserAgentSet()
            ) CloudLayers.getInstance().userAgent() else null
            if (userAgent == null) {
                userAgent = CloudLayers.getInstance().defaultUserAgent()
            }
            if (!mTileSource.isValidUserAgent(userAgent)) {
                Log.e(
                    "OsmDroid",
                    "Please configure a relevant user agent; current value is: $userAgent"
                )
                return null
            }
            try {
                if (CloudLayers.getInstance()
                        .loggingEnabled()
                ) {
                    Log.d(
                        "OsmDroid",
                        "Downloading Maptile from url: $pTileURLString"
                    )
                }
                // An empty or null URL returns null here, inside the try, so the finally block
                // still runs with nothing to close.
                if (TextUtils.isEmpty(pTileURLString)) {
                    return null
                }

                val pUrl = URL(pTileURLString)
                c = pUrl.openConnection() as HttpURLConnection

                // Every entry from the shared headers map is sent after User-Agent, so a header
                // named User-Agent in that map overwrites the one set just before.
                c!!.setUseCaches(true)
                c!!.setRequestProperty("User-Agent", userAgent)
                for (entry in CloudLayers.getInstance().headers().entries) {
                    c!!.setRequestProperty(entry.key, entry.value)
                }
                c!!.connect()

                if (c!!.getResponseCode() != 200) {
                    // Handles 301, 302, 307 and 308 only while redirects are enabled; any other
                    // non-200 code, or a redirect while they are disabled, goes to the else branch
                    // and returns null.
                    if ((c!!.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                        || c!!.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                        || c!!.getResponseCode() == 307 /*  temporary redirect */
                        || c!!.getResponseCode() == 308 /*  permanent redirect  */)
                        && CloudLayers.getInstance().redirectsEnabled()
                    ) {
                        var location = c!!.getHeaderField("Location")
                        if (location != null) {
                            // A Location starting with / is a path only, so it is rebuilt with the
                            // original scheme, host and port. For an https tile URL with no
                            // explicit port, the result is https, the original host, port 443,
                            // then that path.
                            if (location.startsWith("/")) {
                                val url = URL(pTileURLString)
                                var port = url.port
                                val toLowerCase = pTileURLString!!.lowercase(Locale.getDefault())
                                val protocol = toLowerCase.startsWith("https://")
                                if (port == -1) {
                                    if (pTileURLString.lowercase(Locale.getDefault())
                                            .startsWith("http://")
                                    ) {
                                        port = 80
                                    } else {
                                        port = 443
                                    }
                                }
                                location = (if (protocol) "https" else "http") + "://" + url.host + ":" + port + location
                            }
                            Log.i(
                                "OsmDroid", "Http redirect for MapTile: "
                                        + TileKeys.format(pMapTileIndex)
                                        + " HTTP response: " + c!!.getResponseMessage() +
                                        " to url " + location
                            )
                            // The try count goes up by one per hop, which is what the limit at the
                            // top of this method checks.
                            return downloadTile(
                                pMapTileIndex,
                                pMapTileDownloadTriesCount + 1,
                                location,
                                pTileWriter,
                                mapConfig
                            )
                        }
                    } else {
                        Log.w(
                            "OsmDroid", "Problem downloading MapTile: " +
                                    TileKeys.format(pMapTileIndex) + " HTTP response: " + c!!.getResponseMessage()
                        )
                        if (CloudLayers.getInstance().debug) {
                            Log.d("OsmDroid", pTileURLString)
                        }
                        // The error stream is stored so the finally block closes it along with the
                        // connection.
                        mInputStream = c!!.errorStream
                        return null
                    }
                }


                val contentType = c!!.getHeaderField("Content-Type")
                if (CloudLayers.getInstance().debug) {
                    Log.d("OsmDroid", "$pTileURLString success, mime is $contentType")
                }

                // warn when the response is not an image
                if (contentType != null && !contentType.lowercase(Locale.getDefault())
                        .contains("image")
                ) {
                    Log.w(
                        "OsmDroid",
                        "$pTileURLString success, however the mime type does not appear to be an image $contentType"
                    )
                }

                mInputStream = c!!.getInputStream()
                ostream = ByteArrayOutputStream()
                bos = BufferedOutputStream(
                    ostream, 8192
                )
                val t: Long = System.currentTimeMillis()

                // The expiry is derived from the response headers relative to the time taken just
                // before reading the body.
                var expirationTime: Long = TileSource.expiryTime(c!!, t)

                val buffer = ByteArray(8192)
                // Copies the body in 8192-byte chunks until read returns -1, so the whole tile
                // sits in ostream before anything is decoded.
                while (true) {
                    val read = mInputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    bos.write(buffer, 0, read)
                }
                // Flush is needed before toByteArray, or bytes still held in the buffered stream
                // would be missing from data.
                bos.flush()
                val data = ostream.toByteArray()
                bais = ByteArrayInputStream(data)

                // hand the downloaded tile to the writer, then rewind for decoding
                if (pTileWriter != null) {
                    pTileWriter.onTileDownloaded(mapConfig, pMapTileIndex, bais, expirationTime)
                    bais.reset()
                }

                // Without a writer the stream is still at position 0, so decoding reads the full
                // tile in both paths.
                ret = mapConfig.decodeTile(bais)

                return ret
            } catch (e: UnknownHostException) {
                Log.w(
                    "OsmDroid", "UnknownHostException downloading MapTile: " +
                            TileKeys.format(pMapTileIndex) + " : " + e
                )
            } catch (e: TileMemoryException) {
                Log.w(
                    "OsmDroid", "LowMemoryException downloading MapTile: " +
                            TileKeys.format(pMapTileIndex) + " : " + e
                )
                // Out-of-memory during the download is the only failure passed up to the caller;
                // all other caught errors are logged and the method returns null.
                throw TileDownloadException(e)
            } catch (e: FileNotFoundException) {
                Log.w(
                    "OsmDroid", "Tile not found: " +
                            TileKeys.format(pMapTileIndex) + " : " + e
                )
            } catch (e: IOException) {
                Log.w(
                    "OsmDroid", "IOException downloading MapTile: " +
                            TileKeys.format(pMapTileIndex) + " : " + e
                )
            } catch (e: Throwable) {
                Log.e(
                    "OsmDroid", "Error downloading MapTile: " +
                            TileKeys.format(pMapTileIndex), e
                )
            } finally {
                // Closes every stream and disconnects whether the method returned early, threw, or
                // finished; null streams are passed as they are, and a failing disconnect is
                // ignored.
                StreamUtils.closeStream(mInputStream)
                StreamUtils.closeStream(bos)
                StreamUtils.closeStream(bais)
                StreamUtils.closeStream(ostream)
                if (c != null) {
                    try {
                        c!!.disconnect()
                    } catch (e: Exception) {
                    }
                }
            }
            return ret

        }

        /**
         * Null is a no-op; only IOException from close is swallowed, so other exceptions still
         * propagate.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ignored: IOException) {
                }
            }
        }

        /**
         * Returns Typeface.DEFAULT directly when style, scale and family list are all at their
         * plain values. Otherwise it resolves a base family, by name when typelist is non-null,
         * and derives a typeface with the weight from scale.
         */
        @JvmStatic
        fun createTypeface(
            typelist: String?, scale: FontStyle?,
            style: Int
        ): Typeface {
            // An empty typelist counts as plain here, but further down only null selects the
            // default family, so an empty string with a non-plain style is passed to
            // Typeface.create by name.
            if (style == Typeface.NORMAL && scale == FontStyle.NORMAL && (typelist == null || typelist.length == 0)) {
                return Typeface.DEFAULT
            }
            val typeface: Typeface
            if ((typelist == null)) {
                typeface = Typeface.DEFAULT
            } else {
                typeface = Typeface.create(typelist, Typeface.NORMAL)
            }
            // style 1 is italic
            return Typeface.create(typeface, scale!!.weight, (style == 1))
        }
    }

    /**
     * Kind 23 gets an insertion-ordered LinkedHashSet; every other kind gets a new, empty
     * ConcurrentHashMap.
     */
    override fun newCollection(): Any {
        when (kind) {
            23 -> {
                return LinkedHashSet<Any?>()
            }

            else -> {
            }
        }
        return ConcurrentHashMap<Any, Any>()
    }

    /**
     * Ignores query and callback; the result depends only on startMillis, passed with 0L to
     * Concurrency.toRectFromSize and wrapped in a DismissOfferTask.
     */
    override fun createResultSet(
        startMillis: Long,
        query: Query,
        callback: Callback
    ): PeerRole? {
        return DismissOfferTask(
            Concurrency.toRectFromSize(
                0L, startMillis
            )
        )
    }

    override fun release() {
    }

    /**
     * Builds a new object on each call: kind 12 gets a TaskExecutor over a new single-thread
     * executor, and every other kind gets a PriorityScheduler.
     */
    override fun get(): Any{
        when (kind) {
            12 -> return TaskExecutor(
                Executors.newSingleThreadExecutor(), 2
            )

            else -> {

                val builder = DeviceSettings(21)
                val priorityPolicies: MutableMap<PriorityLevel?, PriorityPolicy?> =
                    HashMap<PriorityLevel?, PriorityPolicy?>()
                val noFlags: Set<SchedulerFlag> = Collections.emptySet()
                // All three policies share 86400000L as their second value; VERY_LOW alone carries
                // the DEVICE_IDLE flag, in a set that cannot be changed.
                priorityPolicies[PriorityLevel.DEFAULT] = PriorityPolicy(
                    30000L, 86400000L,
                    noFlags
                )
                priorityPolicies[PriorityLevel.HIGHEST] = PriorityPolicy(
                    1000L, 86400000L,
                    noFlags
                )
                priorityPolicies[PriorityLevel.VERY_LOW] = PriorityPolicy(
                    86400000L, 86400000L,
                    Collections.unmodifiableSet(HashSet<SchedulerFlag>(Arrays.asList(SchedulerFlag.DEVICE_IDLE)))
                )

                // Only three levels are put in the map, so this throws IllegalStateException
                // whenever PriorityLevel declares more than three values.
                check(!(priorityPolicies.keys.size < PriorityLevel.values().size)) { "Not all priorities have been configured" }

                return PriorityScheduler(
                    builder, priorityPolicies
                )
            }
        }
    }

    override fun setValue(value: Int, `object`: Any?) {
    }

    /**
     * GET_SIGNATURES must be requested for the signatures array to be filled; a package name that
     * is not installed makes getPackageInfo throw NameNotFoundException.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(pm: PackageManager, packageName: String?): Array<Signature?>? {
        val pkgInfo: PackageInfo = pm.getPackageInfo(
            packageName,
            PackageManager.GET_SIGNATURES
        )
        return pkgInfo.signatures
    }

    /**
     * Kind 14 reports the fixed text RectangleShape; every other kind falls back to the default
     * Object description.
     */
    override fun toString(): String {
        when (kind) {
            14 -> return "RectangleShape"
            else -> return super.toString()
        }
    }

    /**
     * Passing null as the family makes createTypeface start from Typeface.DEFAULT before applying
     * scale and style.
     */
    override fun createTypefaceForStyle(style: Int, scale: FontStyle?): Typeface? {
        return Brush.createTypeface(
            null,
            scale, style
        )
    }

    /**
     * The family name from the font is used as the type list, so a null name behaves like the
     * style-only overload above.
     */
    override fun createTypefaceForFont(font: SeatAssignment, scale: FontStyle?, style: Int): Typeface? {
        return Brush.createTypeface(
            font.familyName,
            scale, style
        )
    }

    /**
     * Forwards straight to the platform, so results depend on what the device reports for this
     * camera and quality.
     */
    override fun hasCamcorderProfile(cameraId: Int, quality: Int): Boolean {
        return CamcorderProfile.hasProfile(cameraId, quality)
    }

    override fun getCamcorderProfile(cameraId: Int, quality: Int): CamcorderProfile {
        return CamcorderProfile.get(cameraId, quality)
    }
}
