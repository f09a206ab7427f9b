package com.zalsavex.chatassist.screen

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import com.zalsavex.chatassist.R
import com.zalsavex.chatassist.analytics.HuixinAnalytics

/**
 * Asks for MediaProjection consent and hands a granted projection to [ScreenCaptureService], which
 * reads one frame; the recognised lines come back as the SCREEN_TEXT broadcast.
 */
class ScreenCaptureActivity : ComponentActivity() {

    private val consent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            ContextCompat.startForegroundService(
                this,
                Intent(this, ScreenCaptureService::class.java)
                    .putExtra(EXTRA_RESULT_CODE, result.resultCode)
                    .putExtra(EXTRA_DATA, data),
            )
        } else {
            HuixinAnalytics.ocrFail("denied")
            Toast.makeText(this, R.string.screen_capture_denied, Toast.LENGTH_SHORT).show()
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the pending request is restored by the result registry.
        if (savedInstanceState == null) {
            consent.launch(getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent())
        }
    }

    companion object {
        const val ACTION_SCREEN_TEXT = "com.zalsavex.chatassist.SCREEN_TEXT"
        const val EXTRA_LINES = "lines"
        internal const val EXTRA_RESULT_CODE = "result_code"
        internal const val EXTRA_DATA = "data"

        fun start(context: Context) {
            val intent = Intent(context, ScreenCaptureActivity::class.java).apply {
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}

/**
 * Foreground service of type mediaProjection: captures one frame through a VirtualDisplay and
 * ImageReader, recognises its text and broadcasts the cleaned lines to this package, then stops.
 */
class ScreenCaptureService : Service() {

    private var projection: MediaProjection? = null
    private var display: VirtualDisplay? = null
    private var reader: ImageReader? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.screen_capture_channel), NotificationManager.IMPORTANCE_LOW),
        )
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_assist)
            .setContentTitle(getString(R.string.screen_reading))
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        runCatching { capture(intent) }.onFailure { fail(it) }
        return START_NOT_STICKY
    }

    @Suppress("DEPRECATION")
    private fun capture(intent: Intent?) {
        val data = intent?.getParcelableExtra<Intent>(ScreenCaptureActivity.EXTRA_DATA) ?: error("no consent data")
        val resultCode = intent.getIntExtra(ScreenCaptureActivity.EXTRA_RESULT_CODE, Activity.RESULT_CANCELED)
        val handler = Handler(Looper.getMainLooper())
        val projection = getSystemService(MediaProjectionManager::class.java).getMediaProjection(resultCode, data)
            ?: error("no media projection")
        this.projection = projection
        projection.registerCallback(object : MediaProjection.Callback() {}, handler)
        val metrics = resources.displayMetrics
        val reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2)
        this.reader = reader
        reader.setOnImageAvailableListener({ r ->
            val image = r.acquireLatestImage() ?: return@setOnImageAvailableListener
            // One frame is enough: the listener is dropped before the projection stops.
            r.setOnImageAvailableListener(null, null)
            val bitmap = runCatching { image.use { toBitmap(it) } }
            releaseProjection()
            bitmap.mapCatching { recognize(it) }.onFailure { fail(it) }
        }, handler)
        display = projection.createVirtualDisplay(
            "zalsavex-screen", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler,
        )
    }

    private fun toBitmap(image: Image): Bitmap {
        val plane = image.planes[0]
        val rowPixels = plane.rowStride / plane.pixelStride
        val padded = Bitmap.createBitmap(rowPixels, image.height, Bitmap.Config.ARGB_8888)
        padded.copyPixelsFromBuffer(plane.buffer)
        return Bitmap.createBitmap(padded, 0, 0, image.width, image.height)
    }

    private fun recognize(bitmap: Bitmap) {
        val recognizer = TextRecognition.getClient(ChineseTextRecognizerOptions.Builder().build())
        recognizer.process(InputImage.fromBitmap(bitmap, 0))
            .addOnSuccessListener { text ->
                val lines = ScreenTextParser.fromOcrLines(text.textBlocks.flatMap { block -> block.lines.map { it.text } })
                sendBroadcast(
                    Intent(ScreenCaptureActivity.ACTION_SCREEN_TEXT)
                        .setPackage(packageName)
                        .putStringArrayListExtra(ScreenCaptureActivity.EXTRA_LINES, ArrayList(lines)),
                )
                val message = if (lines.isEmpty()) getString(R.string.screen_no_text)
                else getString(R.string.screen_lines_found, lines.size)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                finish()
            }
            .addOnFailureListener { fail(it) }
            .addOnCompleteListener { recognizer.close() }
    }

    private fun fail(error: Throwable) {
        HuixinAnalytics.ocrFail(HuixinAnalytics.failReason(error))
        Toast.makeText(this, R.string.screen_capture_failed, Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun releaseProjection() {
        display?.release()
        display = null
        reader?.close()
        reader = null
        projection?.stop()
        projection = null
    }

    private fun finish() {
        releaseProjection()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        releaseProjection()
        super.onDestroy()
    }

    private companion object {
        const val CHANNEL_ID = "screen_capture"
        const val NOTIFICATION_ID = 42
    }
}
