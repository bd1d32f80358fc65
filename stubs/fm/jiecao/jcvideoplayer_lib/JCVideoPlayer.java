// Stand-in for the jcvideoplayer video player: a plain view showing a cover picture; it keeps the
// address and title it is given, and decodes and plays nothing.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JCVideoPlayer extends FrameLayout {

    public ImageView thumbImageView;

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // 给定的视频地址和标题，只记下不解码
    public String url;
    public String title;

    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        this.title = objects.length > 0 ? String.valueOf(objects[0]) : null;
    }

    // 不解码：开始播放时只收起封面
    public void startPlayLogic() {
        thumbImageView.setVisibility(GONE);
    }

    // 从不进入全屏，返回键不被消费
    public static boolean backPress() {
        return false;
    }

    /**
     * Empty here, while the library stops and releases its shared media player.
     */
    public static void releaseAllVideos() {
    }
}
