/*
 * init must run first, with a current GL context, to build the program, look up the shader handles
 * and fill the texture-coordinate buffer. updateTextureSize and updateViewSize each store their
 * pair and recompute the quad's position vertices, so the next renderTexture draws with the latest
 * fit. renderTexture targets the default framebuffer, clears it to transparent black and draws the
 * texture as a four-vertex triangle strip. Parts of the view outside the shrunken quad keep the
 * clear colour, which shows as bars above and below or beside the image.
 */
package app.text.on.pic.effphoto.utils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture on the current GL surface with OpenGL ES 2.0, fitted to the view with its
 * aspect ratio kept.
 */
public class TextureRenderer {
    private static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n"
                    + "attribute vec2 a_texcoord;\n"
                    + "varying vec2 v_texcoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = a_position;\n"
                    + "  v_texcoord = a_texcoord;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D tex_sampler;\n"
                    + "varying vec2 v_texcoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
                    + "}\n";
    /**
     * Pairs one to one with POS_VERTICES: the bottom clip-space vertices get t = 1 and the top
     * ones t = 0, so texture row t = 0 is drawn at the top of the quad.
     */
    private static final float[] TEX_VERTICES = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    /**
     * A full clip-space quad given in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static final float[] POS_VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private static final int FLOAT_SIZE_BYTES = 4;

    private int mProgram;
    private int mTexSamplerHandle;
    private int mTexCoordHandle;
    private int mPosCoordHandle;
    private FloatBuffer mTexVertices;
    private FloatBuffer mPosVertices;
    private int mViewWidth;
    private int mViewHeight;
    private int mTexWidth;
    private int mTexHeight;

    /**
     * glVertexAttribPointer reads from native memory, so the buffer is direct and in native byte
     * order. Its position is reset to 0 so GL reads from the first float.
     */
    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void init() {
        mProgram = GLToolbox.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mTexSamplerHandle = GLES20.glGetUniformLocation(mProgram, "tex_sampler");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texcoord");
        mPosCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_position");
        mTexVertices = buffer(TEX_VERTICES);
    }

    public void updateTextureSize(int texWidth, int texHeight) {
        mTexWidth = texWidth;
        mTexHeight = texHeight;
        computeOutputVertices();
    }

    public void updateViewSize(int viewWidth, int viewHeight) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        computeOutputVertices();
    }

    public void renderTexture(int texId) {
        // Binds framebuffer 0, the window surface, in case an earlier pass left an offscreen
        // target bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(mProgram);
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexVertices);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glVertexAttribPointer(mPosCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mPosVertices);
        GLES20.glEnableVertexAttribArray(mPosCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        // Points the sampler at texture unit 0, which matches the glActiveTexture call above.
        GLES20.glUniform1i(mTexSamplerHandle, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Shrinks the quad along one axis so the texture keeps its aspect ratio in the view. */
    private void computeOutputVertices() {
        // While any size is unknown or zero, the full quad is used, which also avoids dividing by
        // zero below.
        if (mTexWidth <= 0 || mTexHeight <= 0 || mViewWidth <= 0 || mViewHeight <= 0) {
            mPosVertices = buffer(POS_VERTICES);
            return;
        }
        float imgAspectRatio = mTexWidth / (float) mTexHeight;
        float viewAspectRatio = mViewWidth / (float) mViewHeight;
        // For a 1000x500 texture (aspect 2) in a 1080x1920 view (aspect 0.5625), the ratio is
        // 0.28125, so y spans ±0.28125. The image is then 540 px tall at full width, and 1080/540
        // is 2. For a 500x1000 texture in a 1920x1080 view, the ratio is about 3.56, so x spans
        // about ±0.28, giving 540 px by 1080.
        float relativeAspectRatio = viewAspectRatio / imgAspectRatio;
        float x0, y0, x1, y1;
        if (relativeAspectRatio > 1.0f) {
            x0 = -1.0f / relativeAspectRatio;
            y0 = -1.0f;
            x1 = 1.0f / relativeAspectRatio;
            y1 = 1.0f;
        } else {
            x0 = -1.0f;
            y0 = -relativeAspectRatio;
            x1 = 1.0f;
            y1 = relativeAspectRatio;
        }
        // Uses the same vertex order as POS_VERTICES, so TEX_VERTICES still maps corner to corner.
        mPosVertices = buffer(new float[]{x0, y0, x1, y0, x0, y1, x1, y1});
    }
}
