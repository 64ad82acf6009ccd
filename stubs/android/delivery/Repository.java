// Stand-in for Play Asset Delivery's AssetPackManager (host service, not available here). Each pack
// is served from its own folder of the app's assets, packs/<packName>/. A download goes through the
// real states (2 downloading, 3 transferring, 4 completed) on the main thread, copying the folder to
// files/assetpacks/<packName>/; removePack deletes that copy (8 not installed again).
package delivery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import services.PackStateListener;
import services.PackStatesResult;
import tasks.Task;

public class Repository {
    /** Download progress steps and the time between two of them. */
    public static final int STEPS = 4;
    public static final long STEP_MS = 200;

    final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PackStateListener> listeners = new ArrayList<>();
    private final Map<String, AssetPackState> downloading = new HashMap<>();

    Repository(Context context) {
        this.context = context;
    }

    /** Current state of each pack (real getPackStates). */
    public Task getPackStates(List<String> packNames) {
        // The returned task is already complete when the call returns, whereas the real
        // getPackStates completes its task later, off the caller's stack.
        return done(states(packNames));
    }

    /** Starts downloading the packs not installed yet (real fetch). */
    public Task download(List<String> packNames) {
        for (String name : packNames) {
            if (state(name).status() == 8) {
                step(name, 0);
            }
        }
        return done(states(packNames));
    }

    public Task removePack(String packName) {
        delete(new File(root(), packName));
        // The pack is deleted at once and the task completes with a null result; the real
        // removePack asks the Play Store to remove the pack later.
        return done(null);
    }

    public AssetPackLocation getPackLocation(String packName) {
        File dir = new File(root(), packName);
        return dir.isDirectory() ? new AssetPackLocation(dir.getPath()) : null;
    }

    public void registerListener(PackStateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(PackStateListener listener) {
        listeners.remove(listener);
    }

    private void step(final String name, final int step) {
        long total = size(name);
        AssetPackState state;
        if (step <= STEPS) {
            state = new AssetPackState(name, 2, 0, total * step / STEPS, total);
        } else if (step == STEPS + 1) {
            state = new AssetPackState(name, 3, 0, total, total);
        } else {
            downloading.remove(name);
            try {
                install(name);
                state = state(name);
            } catch (IOException e) {
                state = new AssetPackState(name, 5, -100, 0, total);
            }
            notifyListeners(state);
            return;
        }
        downloading.put(name, state);
        notifyListeners(state);
        // Progress comes in four fixed 200 ms steps on the main looper, so tests must advance that
        // looper. Real downloads report progress as bytes arrive.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                step(name, step + 1);
            }
        }, STEP_MS);
    }

    private void notifyListeners(AssetPackState state) {
        for (PackStateListener listener : new ArrayList<>(listeners)) {
            listener.onPackStateChanged(state);
        }
    }

    private PackStatesResult states(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            states.put(name, state(name));
        }
        return new PackStatesResult(states);
    }

    private AssetPackState state(String name) {
        if (downloading.containsKey(name)) {
            return downloading.get(name);
        }
        long size = size(name);
        if (size < 0) {
            return new AssetPackState(name, 0, -2, 0, 0);
        }
        return getPackLocation(name) != null ? new AssetPackState(name, 4, 0, size, size) : new AssetPackState(name, 8, 0, 0, size);
    }

    private static Task done(Object result) {
        Task task = new Task();
        task.complete(result, null);
        return task;
    }

    private File root() {
        return new File(context.getFilesDir(), "assetpacks");
    }

    private long size(String name) {
        try {
            return walk("packs/" + name, null);
        } catch (IOException e) {
            return -1;
        }
    }

    private void install(String name) throws IOException {
        File tmp = new File(root(), name + ".part");
        delete(tmp);
        walk("packs/" + name, tmp);
        if (!tmp.renameTo(new File(root(), name))) {
            throw new IOException("cannot install " + name);
        }
    }

    /** Bytes of an asset file or folder, copied to target unless it is null. */
    private long walk(String path, File target) throws IOException {
        String[] children = context.getAssets().list(path);
        long bytes = 0;
        if (children == null || children.length == 0) {
            byte[] buffer = new byte[8192];
            if (target != null) target.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(path);
                 OutputStream out = target == null ? null : new FileOutputStream(target)) {
                for (int n; (n = in.read(buffer)) > 0; bytes += n) {
                    if (out != null) out.write(buffer, 0, n);
                }
            }
        } else {
            for (String child : children) {
                bytes += walk(path + "/" + child, target == null ? null : new File(target, child));
            }
        }
        return bytes;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
