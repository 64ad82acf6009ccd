package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the app's activities.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
