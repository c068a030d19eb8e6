package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's own base screen: every screen of the app is an AppCompatActivity through it.
 */
public class BaseActivity extends AppCompatActivity {
}
