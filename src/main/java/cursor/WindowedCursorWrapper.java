/*
 * Exposes the window operations of a windowed cursor that may sit under several CursorWrapper
 * layers. The constructor digs through the wrappers once and caches the innermost cursor. Window
 * calls, onMove and getWrappedCursor then go straight to that cached cursor, while the other
 * Cursor methods inherited from CursorWrapper still go through the cursor passed in.
 */
package cursor;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@com.google.android.gms.common.annotation.KeepForSdk
public class WindowedCursorWrapper extends CursorWrapper implements CrossProcessCursor {
  private AbstractWindowedCursor windowedCursor;

  @com.google.android.gms.common.annotation.KeepForSdk
  public WindowedCursorWrapper( @NotNull Cursor cursor) {
    super(cursor);
    Cursor underlying = cursor;
    // Unwraps at most ten layers; with deeper nesting the loop stops on a wrapper, which fails the
    // check below and throws.
    for ( int i = 0; i < 10 && underlying instanceof CursorWrapper; ++ i ) {
      underlying = ((CursorWrapper) underlying).getWrappedCursor();
    }
    if ( !( underlying instanceof AbstractWindowedCursor)) {
      throw new IllegalArgumentException("Unknown type: " + underlying.getClass().getName());
    }
     windowedCursor = (AbstractWindowedCursor) underlying;
  }

  @com.google.android.gms.common.annotation.KeepForSdk
  public void setWindow(@Nullable CursorWindow window) {
    windowedCursor.setWindow( window);
  }

  @Override
  @com.google.android.gms.common.annotation.KeepForSdk
  public void fillWindow(int position, @NotNull CursorWindow window) {
    windowedCursor.fillWindow( position, window);
  }

  @Nullable
  @Override
  @com.google.android.gms.common.annotation.KeepForSdk
  public CursorWindow getWindow() {
    return windowedCursor.getWindow();
  }

  /**
   * Returns the unwrapped windowed cursor, not the cursor given to the constructor.
   */
  @NotNull
  @Override
  public final Cursor getWrappedCursor() {
    return windowedCursor;
  }

  @Override
  public final boolean onMove(int oldPosition, int newPosition) {
    return windowedCursor.onMove( oldPosition, newPosition);
  }
}
