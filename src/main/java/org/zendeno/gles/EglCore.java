/*
 * Sets up EGL on the default display with an RGBA8888 config that can render OpenGL ES 2, and
 * creates a context from it. Each failed step throws a RuntimeException. WindowSurface uses the
 * package-private methods to create, make current, swap and destroy window surfaces. release tears
 * down the context and display.
 */
package org.zendeno.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * An EGL14 display with one OpenGL ES 2 context, for drawing on window surfaces.
 */
public class EglCore {
    private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig mConfig;

    public EglCore() {
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // At most one config is requested. A successful call with zero matches also counts as
        // failure, since configs[0] would then be null.
        if (!EGL14.eglChooseConfig(mDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        mConfig = configs[0];
        // Client version 2 matches the ES2 renderable bit chosen above. Passing EGL_NO_CONTEXT as
        // the share context means no objects are shared.
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mContext = EGL14.eglCreateContext(mDisplay, mConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        if (mContext == null || mContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    EGLSurface createWindowSurface(Object surface) {
        int[] attribs = {EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(mDisplay, mConfig, surface, attribs, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        return eglSurface;
    }

    void makeCurrent(EGLSurface eglSurface) {
        if (!EGL14.eglMakeCurrent(mDisplay, eglSurface, eglSurface, mContext)) {
            throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    boolean swapBuffers(EGLSurface eglSurface) {
        // Unlike the other calls, a failed swap returns false instead of throwing.
        return EGL14.eglSwapBuffers(mDisplay, eglSurface);
    }

    void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(mDisplay, eglSurface);
    }

    /**
     * Drops the current context and frees the context and display.
     */
    public void release() {
        if (mDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is made non-current first, so destroying it takes effect at once rather
            // than being deferred.
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mDisplay, mContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mDisplay);
        }
        // The fields are reset even when the display was already empty, so a second release does
        // nothing.
        mDisplay = EGL14.EGL_NO_DISPLAY;
        mContext = EGL14.EGL_NO_CONTEXT;
        mConfig = null;
    }
}
