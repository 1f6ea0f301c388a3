// Stand-in for the device: the README's start command. Starts the stand-in server, launches the app from
// SplashActivity as the launcher would, and once MainActivity shows prints what the screen shows and writes
// a screenshot to target/screenshot.png. Run with: mvn -B test -Dtest=StartApp
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velvania.solutions.jasaantar.MainActivity;
import com.velvania.solutions.jasaantar.R;
import com.velvania.solutions.jasaantar.SplashActivity;
import com.velvania.solutions.jasaantar.models.DrawerItem;
import com.velvania.solutions.jasaantar.models.HomeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		MainActivity main = Host.launch(SplashActivity.class, MainActivity.class);
		main.findViewById(R.id.view_tutorial).performClick();
		Host.idleUntil(() -> true, 0);

		System.out.println("Title: " + main.getActionBar().getTitle());
		ListView drawer = (ListView) main.findViewById(R.id.main_list_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
		{
			DrawerItem item = (DrawerItem) drawer.getAdapter().getItem(i);
			System.out.println("Drawer: " + (item.name != null ? item.name : item.menuType));
		}
		GridView home = (GridView) main.findViewById(android.R.id.list);
		for (int i = 0; i < home.getAdapter().getCount(); i++)
		{
			System.out.println("Home tile: " + ((HomeItem) home.getAdapter().getItem(i)).name);
		}

		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screenshot.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}
}
