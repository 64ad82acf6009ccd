package svg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;

import common.AttrStyleables;

import e2.h_2;
import e2.j_2;

import g2.f_2;

import java.io.InputStream;
import java.util.Objects;

import k1.g_2;

import r5.e_2;

import session.SessionState;

import transition.ViewTransitionFactory;

import u1.i_2;

public class SvgRequestBuilder {
    public final Activity activity;
    public k1.a_2<Uri, InputStream, m2.c_2, PictureDrawable> requestBuilder;

    public SvgRequestBuilder(Activity activity) {
        this.activity = activity;

        g_2 manager = h_2.e.a(activity);
        i_2 uriStreamLoader = k1.c_2.a(activity).a.a(Uri.class, InputStream.class);
        Context context = manager.a;
        k1.c_2 engine = manager.d;
        j_2 tracker = manager.c;
        e2.d lifecycle = manager.b;
        k1.b_2.c(engine, uriStreamLoader, InputStream.class, m2.c_2.class, AttrStyleables.EMPTY_TRANSCODER);
        k2.a_2 signature = k2.a_2.a;
        // The context is checked before it is handed to the request.
        Objects.requireNonNull(context, "Context can't be null");
        f_2 provider = k1.b_2.c(engine, uriStreamLoader, InputStream.class, m2.c_2.class, new SessionState());
        k1.a_2 request = new k1.a_2<>(context, Uri.class, provider, PictureDrawable.class, engine, tracker, lifecycle);
        request.w = null;
        request.y = false;
        request.x = signature;
        request.I = 4;
        request.E = true;

        e_2 encoder = new e_2(null);
        g2.a_2 childProvider = request.v;
        // The encoder and decoders are attached only when the request has a child provider;
        // otherwise they are not set.
        if (childProvider != null) {
            childProvider.s = encoder;
        }
        // Kind 0 makes these components decode SVG from a stream.
        a2.b_2 cacheDecoder = new a2.b_2<>(new SvgComponents(0));
        if (childProvider != null) {
            childProvider.q = cacheDecoder;
        }
        SvgComponents sourceDecoder = new SvgComponents(0);
        if (childProvider != null) {
            childProvider.r = sourceDecoder;
        }

        // Fades in with the animation factory, which keeps the application context.
        request.F = new ViewTransitionFactory<>(context, android.R.anim.fade_in);
        request.B = new PictureDrawableTarget<>();
        // The field is assigned last, once the request is fully configured.
        this.requestBuilder = request;
    }
}
