/*
 * Builds one shared u0_2 configuration when the class loads. Five options are written into the
 * option set of a new Api(2), including a resolution selector built from default strategies and
 * the default session config. The set is then wrapped through k1_2.a.
 */
package app.camera.task;

import androidx.camera.core.impl.i2_2;

public final class CameraConfigDefaults {

    public static final androidx.camera.core.impl.u0_2 DEFAULT_CONFIG;

    static {
        // One boxed zero is used for both the w0_2.h and u0_2.L options.
        Integer num = 0;
        m0.SizeStrategy cameraFilter = m0.SizeStrategy.DEFAULT;
        m0.SizeSelector resolutionFilter = new m0.SizeSelector(m0.RatioStrategy.DEFAULT, cameraFilter);
        Api api26 = new Api(2);
        androidx.camera.core.impl.c_2 cornerSharpness = i2_2.v;
        androidx.camera.core.impl.e1_2 options = api26.config;
        options.o(cornerSharpness, 4);
        options.o(androidx.camera.core.impl.w0_2.h, num);
        options.o(androidx.camera.core.impl.w0_2.p, resolutionFilter);
        options.o(androidx.camera.core.impl.u0_2.L, num);
        options.o(androidx.camera.core.impl.v0_2.g, Config.OPTION_DEFAULT_SESSION_CONFIG);
        DEFAULT_CONFIG = new androidx.camera.core.impl.u0_2(androidx.camera.core.impl.k1_2.a(options));
    }
}
