/*
 * Plays a timed picture sequence on an ImageView: a shared container holds an 18-step schedule,
 * and each step pairs a two-image frame set with a duration in seconds. A FramesSequenceAnimation
 * runs two loops on the thread that built it. A Handler runnable swaps the visible image once per
 * second, reusing one bitmap buffer when decoding allows it. A chain of CountDownTimers moves
 * mFrames to the next set after each step's time. start() sets both loops going, and stop() only
 * lowers a flag that the frame loop checks on its next tick.
 */
package com.obvovel.baraem1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class AnimationsContainer {
    public int FPS = 30;  // animation FPS

    private static AnimationsContainer mInstance;

    // animation images
    private int[] animImag1 = {R.drawable.a1, R.drawable.a2};
    private int[] animImag2 = {R.drawable.a3, R.drawable.a4};
    private int[] animImag3 = {R.drawable.a5, R.drawable.a6};
    private int[] animImag4 = {R.drawable.a7, R.drawable.a8};
    private int[] animImag5 = {R.drawable.a9, R.drawable.a10};
    private int[] animImag6 = {R.drawable.a11, R.drawable.a12};
    private int[] animImag7 = {R.drawable.a13, R.drawable.a14};
    private int[] animImag8 = {R.drawable.a15, R.drawable.a16};

    // duration in seconds of each animation step
    private int[] animationDelay = {6,3,7,7,12,8,4,8,4,8,8,13,9,10,14,8,4,5};

    /**
     * Entry i is the frame set for step i and must line up with animationDelay[i]. Both hold 18
     * entries, and makeTimer indexes this list only with values below animationDelay.length.
     */
    private ArrayList<int[]> animationsArray = new ArrayList<int[]>();



    /**
     * Set 1 comes back between the other sets. The order is 1, 2, 1, then 3, 4, then 1, 2, 1, then
     * 5, 6, and so on, ending on 1, 2, 1.
     */
    private AnimationsContainer() {
        animationsArray.add(animImag1);
        animationsArray.add(animImag2);
        animationsArray.add(animImag1);
        animationsArray.add(animImag3);
        animationsArray.add(animImag4);
        animationsArray.add(animImag1);
        animationsArray.add(animImag2);
        animationsArray.add(animImag1);
        animationsArray.add(animImag5);
        animationsArray.add(animImag6);
        animationsArray.add(animImag1);
        animationsArray.add(animImag2);
        animationsArray.add(animImag1);
        animationsArray.add(animImag7);
        animationsArray.add(animImag8);
        animationsArray.add(animImag1);
        animationsArray.add(animImag2);
        animationsArray.add(animImag1);





    }

    /**
     * return instance of animations container
     *
     * @return animationsContainer instance
     */
    public static AnimationsContainer getInstance() {
        // Created on the first call and returned on later calls, so every animation reads the same
        // schedule.
        if (mInstance == null) {
            mInstance = new AnimationsContainer();
        }
        return mInstance;
    }

    /**
     * create progressDialog animation that runs on imageView
     *
     * @param imageView
     * @return FramesSequenceAnimation
     */

    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        // Each call builds a new animation with its own frame and step position, even when given
        // the same view.
        return new FramesSequenceAnimation(imageView, animationsArray, FPS);
    }

    /**
     * create splash screen animation that runs on imageView
     *
     * @param imageView
     * @return FramesSequenceAnimation
     */
    public FramesSequenceAnimation createSplashAnim(ImageView imageView) {
        // Builds exactly what createProgressDialogAnim builds.
        return new FramesSequenceAnimation(imageView, animationsArray, FPS);
    }

    /**
     * Inner class, so it reads the container's animationsArray and animationDelay directly.
     */
    public class FramesSequenceAnimation {
        private Handler mHandler;
        /**
         * The loop ends on its next tick once this reference is cleared.
         */
        private SoftReference<ImageView> mSoftReferenceImageView;

        /**
         * Fixed at 1000 ms, so each image of a two-frame set stays up for 1 s before the other
         * replaces it.
         */
        private int mDelayMillis;
        private int[] mFrames;
        /**
         * Starts at -1 so the first getNext returns frame 0. It is not reset when mFrames switches
         * to another set.
         */
        private int mIndex;
        /**
         * Current schedule step, used as the index into both animationDelay and animationsArray.
         */
        private int mAnimationIndex;
        /**
         * mShouldRun is what start and stop ask for; mIsRunning is whether the runnable is still
         * rescheduling itself.
         */
        private boolean mShouldRun;
        private boolean mIsRunning;
        private Bitmap mBitmap = null;
        private BitmapFactory.Options mBitmapOptions;


        public FramesSequenceAnimation(ImageView imageView, ArrayList<int[]> mframes, int fps) {
            // Bound to the looper of the constructing thread, so the frame ticks run there and
            // must be able to touch the ImageView.
            mHandler = new Handler();
            mFrames = mframes.get(0);
            mIndex = -1;
            mAnimationIndex = 0;
            mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
            mShouldRun = false;
            mIsRunning = false;
            mDelayMillis = 1000;

            // Shows set 0's first frame at once, and its bitmap sets the size and config of the
            // reuse buffer. The cast needs that drawable to be a BitmapDrawable.
            imageView.setImageResource(mFrames[0]);

                // reusable bitmap that later frames are decoded into
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                mBitmapOptions = new BitmapFactory.Options();
                // Decodes write into mBitmap instead of allocating a new bitmap, which needs
                // inMutable. inSampleSize 2 halves width and height, so a 400x300 frame decodes to
                // 200x150.
                mBitmapOptions.inBitmap = mBitmap;
                mBitmapOptions.inMutable = true;
                mBitmapOptions.inSampleSize = 2;    // 1 Pixel aus 2 Pixel

        }

        /**
         * Increments and wraps, so with two frames the index runs 0, 1, 0, 1 and the images
         * alternate.
         */
        private int getNext() {
            mIndex++;
            if (mIndex >= mFrames.length)
                mIndex = 0;
            return mFrames[mIndex];
        }

        /**
         * While the frame loop is already running, a call only keeps it running: the mIsRunning
         * check keeps a second loop and a second timer chain from starting.
         */
        public synchronized void start() {
            mShouldRun = true;
            if (mIsRunning) return;
            // The timer chain starts only when a new frame loop starts.
            makeTimer();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = mSoftReferenceImageView.get();
                    // Both stop() and a collected view end the loop here, on the next tick rather
                    // than at once.
                    if (!mShouldRun || imageView == null) {
                        mIsRunning = false;
                        return;
                    }

                    mIsRunning = true;
                    // Reposted before drawing, so the next tick is scheduled even while the view
                    // is hidden and nothing is drawn.
                    mHandler.postDelayed(this, mDelayMillis);

                    // Frames advance only while the view is shown; a hidden view keeps the loop
                    // alive without moving mIndex.
                    if (imageView.isShown()) {
                        int imageRes = getNext();
                        if (mBitmap != null) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeResource(imageView.getResources(), imageRes, mBitmapOptions);
                            } catch (Exception e) {
                                Log.d("1", "run: 1");
                                e.printStackTrace();
                                // A failed decode drops the reuse buffer. From then on, every tick
                                // takes the setImageResource branch.
                                mBitmap.recycle();
                                mBitmap = null;
                            }
                            if (bitmap != null) {
                                Log.d("2", "run: 2");
                                imageView.setImageBitmap(bitmap);

                            } else {
                                Log.d("3", "run: 3");
                                // A null decode result also ends buffer reuse, and the frame is
                                // loaded straight from the resource.
                                imageView.setImageResource(imageRes);
                                mBitmap = null;

                            }

                        } else {
                            Log.d("4", "run: 4");

                            imageView.setImageResource(imageRes);
                        }
                    }
                }
            };

            mHandler.post(runnable);
        }


        /**
         * Step i shows animationsArray[i] for animationDelay[i] seconds, then switches mFrames to
         * the next set. Set 0 is already shown at the start, so the whole schedule takes 138 s.
         * After the last set's time it stops, and the index goes back to 0 for the next start().
         */
        private void makeTimer() {

            // Guard for an index past the end; the timer branch below keeps it in range by
            // resetting it.
            if (mAnimationIndex >= animationDelay.length) {
                stop();
            } else {

                // Step 0, for example, waits 6 × 1000 = 6000 ms before mFrames becomes set 2.
                int delay = animationDelay[mAnimationIndex] * 1000;


                // Ticks every second do nothing; only onFinish advances the schedule. Callbacks
                // run on the creating thread's looper.
                new CountDownTimer(delay, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {

                        // Reached once the last step's time is over.
                        if (++mAnimationIndex >= animationDelay.length) {
                            mAnimationIndex = 0;
                            stop();

                        } else {
                            // The running frame loop picks up the new set on its next getNext
                            // call.
                            mFrames = animationsArray.get(mAnimationIndex);

                            makeTimer();
                        }

                    }
                }.start();
            }


        }


        public synchronized void stop() {
            // Lowers the flag only; the frame runnable sees it on its next tick and clears
            // mIsRunning.
            mShouldRun = false;
        }
    }

}
