package launcher

import android.content.Intent
import com.ixvinix.glabels.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start: MainActivity as the launcher starts it, on a device that Host sets up with the
 * mailbox in -Dmailbox (default: the sample mailbox). Prints what the screen shows and writes it to
 * target/start-screen.png. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun start() {
        Host.setUp(File(System.getProperty("mailbox", "stubs/standin/sample-mailbox.json")))
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        Host.runStarted(main)
        println("== The screen shows ==\n" + Host.show(main, File("target/start-screen.png")))
    }
}
