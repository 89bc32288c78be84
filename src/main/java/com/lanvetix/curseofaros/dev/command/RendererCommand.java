/*
 * Console command "renderer" that logs the frame rate, the OpenGL version and renderer string,
 * pixel density and back-buffer details. It also logs GPU memory when the driver offers the
 * GL_NVX_gpu_memory_info extension.
 */
package com.lanvetix.curseofaros.dev.command;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.utils.BufferUtils;
import com.lanvetix.curseofaros.dev.ConsoleCommand;

import java.nio.IntBuffer;

public class RendererCommand extends ConsoleCommand {

    /**
     * Query enums passed to glGetIntegerv. They are used only after the extension check in
     * execute.
     */
    private static final int GPU_MEM_TOTAL = 0x9048;
    private static final int GPU_MEM_AVAILABLE = 0x9049;

    public RendererCommand() {
        super("renderer");
    }

    @Override
    public boolean execute(String[] args) {
        Graphics graphics = Gdx.graphics;

        logFormatted("FPS: %d", graphics.getFramesPerSecond());
        logFormatted("OpenGL version: %d.%d on %s", graphics.getGLVersion().getMajorVersion(), graphics.getGLVersion().getMinorVersion(), graphics.getGLVersion().getRendererString());
        logFormatted("Pixels per inch: %.02f, %.02f (density: %.02f)",
                graphics.getPpiX(), graphics.getPpiY(), graphics.getDensity());
        logFormatted("Backbuffer: %d x %d (format: %s)",
                graphics.getBackBufferWidth(), graphics.getBackBufferHeight(), graphics.getBufferFormat());

        // Without the extension the memory line is skipped and the command still succeeds.
        if (graphics.supportsExtension("GL_NVX_gpu_memory_info")) {
            // A one-element buffer is reused for both queries. Each result is read at index 0
            // before the next query overwrites it.
            IntBuffer buf = BufferUtils.newIntBuffer(1);
            Gdx.gl.glGetIntegerv(GPU_MEM_TOTAL, buf);
            int totalMem = buf.get(0);
            Gdx.gl.glGetIntegerv(GPU_MEM_AVAILABLE, buf);
            int availableMem = buf.get(0);

            // Integer division by 1024, so 8388608 prints as 8192MB and any remainder is dropped.
            logFormatted("Memory: total: %dMB, available: %dMB", totalMem / 1024, availableMem / 1024);
        }

        return true;
    }
}
