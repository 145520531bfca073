/*
 * Shows the onboarding welcome screen: two stacked slots of image, title and author fed from a
 * list of posts in the arguments, plus skip, login and signup buttons. onCreateView builds the
 * binding by hand, and onViewCreated reads the posts, sizes the card on phones, wires listeners
 * and shows currentPage. When there is more than one post, a slideshow coroutine is launched and
 * held in collectJob. onPause and onStop cancel that job so the next onResume can launch it again,
 * and onResume and onStop bracket startTime to report time spent through the view model's tracking
 * repository.
 */
package app.signup

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.lorlevex.news.R
import com.lorlevex.news.server.json.OnboardSettingResponse
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.analytics.ScreenName
import util.DeviceUtils
import app.container.AppContainer
import com.bumptech.glide.load.engine.DiskCacheStrategy
import androidx.constraintlayout.widget.ConstraintSet as ConstraintSetBuilder
import app.ui.binding.FragmentWelcomeBinding
import app.util2.ScaleUtils
import app.window.WindowModes
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import onboard.OnboardFragment
import onboard.OnboardViewModel

class OnboardWelcomeFragment : Fragment() {

    /**
     * Built directly in onViewCreated rather than through ViewModelProvider, so it is not kept in
     * a ViewModelStore; onResume and onStop read it and rely on onViewCreated having run first.
     */
    lateinit var viewModel: OnboardWelcomeViewModel
    /**
     * Set only when the parent fragment is an OnboardFragment, with the parent as store owner so
     * every child of that parent gets the same instance; stays null otherwise.
     */
    var sharedModel: OnboardViewModel? = null

    // --- Tracking & Slideshow State ---
    var startTime: Long = 0L
    /**
     * Running slideshow coroutine; startSlideshow launches only while this is null, so each cancel
     * is followed by setting it back to null.
     */
    var collectJob: Job? = null

    // --- Data & Logic Properties ---
    var welcomeImages: ArrayList<OnboardSettingResponse.Meta.Welcome.Post>? = arrayListOf()
    var pageListener: TransitionViews? = null
    /**
     * Index into welcomeImages that onViewCreated and onResume redraw; updateCards ignores an
     * index beyond the list.
     */
    var currentPage = 0
    /**
     * Set to true when a tablet configuration change arrives while another fragment fills the
     * container, and to false once the remove and reattach have been queued.
     */
    var pendingReattach = false
    /**
     * Chooses the visible slot: true shows ivWelcome and its texts, false the views ending in 2.
     */
    var showFirstImage = true
    /**
     * Filled in onCreateView from DeviceUtils; when false, onViewCreated rescales the card for
     * phones.
     */
    var isTablet = false

    val autoSlideInterval = 3500L

    // Animation Durations (ms)
    val fadeInDuration = 300L
    /**
     * Read by createFadeOut, as fadeInDuration is by createFadeIn.
     */
    val fadeOutDuration = 300L

    // --- Binding ---
    var _binding: FragmentWelcomeBinding? = null
    /**
     * Kept so onDestroyView can unregister the same instance, since onViewCreated adds a new one
     * on each view creation.
     */
    private var backStackListener: BackStackListener? = null
    // --- Tracking Logic ---
    fun getTrackingAttributes(): PageTrackingAttributes {
        // Uses the parent's attributes when it is a ResettableConfig, otherwise a default
        // PageTrackingAttributes, so onResume and onStop always get a non-null value.
        val trackProvider = parentFragment as? ResettableConfig
        return trackProvider?.defaultConfig() ?: PageTrackingAttributes()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Infix and binds tighter than >=, so the size bits are masked before the compare and
        // large or xlarge layouts count as tablets; this local leaves the isTablet field
        // unchanged.
        val isTablet = newConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

        if (isTablet) {
            val orientation = newConfig.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
                val currentVisibleFragment = parentFragmentManager.findFragmentById(R.id.onboard_fragment_container_view)

                // Only when this fragment is the one in the container is it removed, and a second
                // transaction is queued whose commit runs the OnCommitTask with this fragment.
                if (currentVisibleFragment is OnboardWelcomeFragment) {

                    val transaction = parentFragmentManager.beginTransaction()
                    transaction.remove(this)
                    transaction.commit()

                    // Both commits are asynchronous and are executed in the order they were
                    // committed, so the removal happens before the reattach task runs.
                    val reattachTransaction = parentFragmentManager.beginTransaction()
                    reattachTransaction.runOnCommit(androidx.fragment.app.OnCommitTask(this, 7))
                    reattachTransaction.commit()

                    pendingReattach = false
                } else {
                    pendingReattach = true
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the root gets no parent layout params; the fragment
        // container attaches it later.
        val linearLayout = inflater.inflate(R.layout.fragment_welcome, null as ViewGroup?, false)
        // missingId is set before each lookup, so on failure it names the first view not found;
        // for example, if btn_signup is absent, the exception reports btn_signup.
        var missingId = R.id.btn_login
        val buttonLogin = ViewBindings.findChildViewById<MaterialButton>(linearLayout, R.id.btn_login)

        if (buttonLogin != null) {
            missingId = R.id.btn_signup
            val buttonSignup = ViewBindings.findChildViewById<MaterialButton>(linearLayout, R.id.btn_signup)
            if (buttonSignup != null) {
                missingId = R.id.clt_welcome_card
                val cardContainer = ViewBindings.findChildViewById<ConstraintLayout>(linearLayout, R.id.clt_welcome_card)
                if (cardContainer != null) {
                    // The cast throws ClassCastException if the layout root is not a
                    // NestedScrollView.
                    val scrollView = linearLayout as NestedScrollView
                    missingId = R.id.iv_welcome
                    val imageView1 = ViewBindings.findChildViewById<ImageView>(linearLayout, R.id.iv_welcome)
                    if (imageView1 != null) {
                        missingId = R.id.iv_welcome2
                        val imageView2 = ViewBindings.findChildViewById<ImageView>(linearLayout, R.id.iv_welcome2)
                        if (imageView2 != null) {
                            missingId = R.id.iv_welcome_card_button
                            val imageCardRight = ViewBindings.findChildViewById<ImageView>(linearLayout, R.id.iv_welcome_card_button)
                            if (imageCardRight != null) {
                                missingId = R.id.iv_welcome_card_middle
                                val imageCardLeft = ViewBindings.findChildViewById<ImageView>(linearLayout, R.id.iv_welcome_card_middle)
                                if (imageCardLeft != null) {
                                    // onboard_welcome is looked up without a null check and is not
                                    // part of the binding.
                                    val constraintLayout = ViewBindings.findChildViewById<ConstraintLayout>(linearLayout, R.id.onboard_welcome)
                                    missingId = R.id.pb_loading
                                    // pb_loading must exist for the binding to be built, though it
                                    // is not passed to FragmentWelcomeBinding.
                                    val progressBar = ViewBindings.findChildViewById<ProgressBar>(linearLayout, R.id.pb_loading)
                                    if (progressBar != null) {
                                        missingId = R.id.title_logo
                                        val imageView = ViewBindings.findChildViewById<ImageView>(linearLayout, R.id.title_logo)
                                        if (imageView != null) {
                                            missingId = R.id.toolbar
                                            val toolbar = ViewBindings.findChildViewById<Toolbar>(linearLayout, R.id.toolbar)
                                            if (toolbar != null) {
                                                missingId = R.id.tv_skip
                                                val textViewSkip = ViewBindings.findChildViewById<TextView>(linearLayout, R.id.tv_skip)
                                                if (textViewSkip != null) {
                                                    missingId = R.id.tv_welcome_author
                                                    val textView2 = ViewBindings.findChildViewById<TextView>(linearLayout, R.id.tv_welcome_author)
                                                    if (textView2 != null) {
                                                        missingId = R.id.tv_welcome_author2
                                                        val textView21 = ViewBindings.findChildViewById<TextView>(linearLayout, R.id.tv_welcome_author2)
                                                        if (textView21 != null) {
                                                            missingId = R.id.tv_welcome_title
                                                            val textView = ViewBindings.findChildViewById<TextView>(linearLayout, R.id.tv_welcome_title)
                                                            if (textView != null) {
                                                                missingId = R.id.tv_welcome_title2
                                                                val textView1 = ViewBindings.findChildViewById<TextView>(linearLayout, R.id.tv_welcome_title2)
                                                                if (textView1 != null) {
                                                                    // Argument order must match the
                                                                    // FragmentWelcomeBinding constructor; this is the
                                                                    // only place _binding becomes non-null.
                                                                    _binding = FragmentWelcomeBinding(scrollView, buttonLogin, buttonSignup, cardContainer, imageView1, imageView2, imageCardRight, imageCardLeft, imageView, textViewSkip, textView2, textView21, textView, textView1)

                                                                    isTablet = DeviceUtils.isTablet(requireActivity())

                                                                    return _binding!!.root
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its
        // package:type/name form for the message.
        val missingResourceName = linearLayout.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $missingResourceName")
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // requireActivity throws when detached, hence the isAdded guard; setMode with false pairs
        // with the applyMode calls in onViewCreated and onResume.
        if (isAdded) {
            WindowModes.setMode(requireActivity(), false)
        }
        // Removing it here keeps one listener per live view, since each onViewCreated registers a
        // fresh one.
        backStackListener?.let { parentFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        // Any _binding!! access after this point throws until onCreateView runs again.
        _binding = null
    }


    override fun onPause() {
        super.onPause()

        // Cancel and clear the job so that startSlideshow, which returns early on a non-null job,
        // can start a fresh one on the next onResume.
        val view = collectJob
        if (view != null) {
            view.cancel(null)
        }
        collectJob = null

        if (isAdded) {
            WindowModes.setMode(requireActivity(), false)
        }
    }

    override fun onResume() {
        super.onResume()

        // Start of the visit; onStop subtracts this to get the time spent.
        startTime = System.currentTimeMillis()

        val attrs = getTrackingAttributes()
        val path = viewModel.getPagePath()
        // Passes the screen name, j's result for the page path, the path itself and the parent's
        // referrer to q.
        viewModel.trackingRepository.q(ScreenName.APP_ONBOARDING, viewModel.trackingRepository.j(path), path, attrs.referrer)

        // Redraws whatever page currentPage holds when the fragment comes back.
        showPage(currentPage)

        val size = welcomeImages?.size ?: 0
        // A single post or none needs no slideshow, and a null list counts as 0; on the first
        // resume after onViewCreated the job started there is still set, so startSlideshow returns
        // at once.
        if (size > 1) {
            startSlideshow()
        }

        if (isAdded) {
            WindowModes.applyMode(requireActivity())
        }
    }

    override fun onStop() {
        super.onStop()

        val view = collectJob
        if (view != null) {
            view.cancel(null)
        }
        collectJob = null

        val endTime = System.currentTimeMillis()
        // Whole seconds, truncated: a visit of 4,999 ms reports 4.
        val duration = (endTime - startTime) / 1000

        val attrs = getTrackingAttributes()
        val path = viewModel.getPagePath()

        // Post fields come from the parent's attributes; word count is fixed at -1 and page type
        // at app_onboarding.
        viewModel.trackingRepository.s(
            postId = attrs.post_id,
            postTitle = attrs.title,
            primaryCategory = attrs.primary_category,
            primaryCategoryName = attrs.primary_category_name,
            primaryCategoryTopParent = attrs.primary_category_top_parent,
            publishDate = attrs.publish_date,
            catIds = attrs.cat_ids,
            allTermIds = attrs.all_term_ids,
            tagsSlugs = attrs.tags_slugs,
            pageTitle = viewModel.trackingRepository.j(path),
            timeSpent = duration,
            wordCount = -1,
            pagePath = path,
            pageType = "app_onboarding",
            authorNames = attrs.author_names,
            referrer = attrs.referrer
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 1. Load Data
        val args = requireArguments()
        // API 34 and up use the typed overload and older levels the untyped one; a missing key
        // leaves welcomeImages null, which the size checks treat as empty.
        welcomeImages = if (Build.VERSION.SDK_INT >= 34) {
            args.getParcelableArrayList("WELCOME_IMAGES", OnboardSettingResponse.Meta.Welcome.Post::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelableArrayList("WELCOME_IMAGES")
        }

        // Phones only: sizes come from fixed design values passed through
        // ScaleUtils.scaleToDesignWidth, whose Int result is used as pixels.
        if (!isTablet) {
            val ctx = context
            if (ctx != null) {
                val cardWidth = ScaleUtils.scaleToDesignWidth(280f, ctx)
                val cardHeight = ScaleUtils.scaleToDesignWidth(370f, ctx)
                val imageWidth = ScaleUtils.scaleToDesignWidth(232f, ctx)
                val imageHeight = ScaleUtils.scaleToDesignWidth(232f, ctx)
                // Text sizes are set with COMPLEX_UNIT_PX, so the scaled value is not scaled again
                // by the font setting.
                val titleTextSize = ScaleUtils.scaleToDesignWidth(12f, ctx).toFloat()
                val authorTextSize = ScaleUtils.scaleToDesignWidth(10f, ctx).toFloat()
                val binding = _binding!!

                // Both card images and the card container get the 280 by 370 design size; both
                // welcome images get 232 square.
                setOf<View>(binding.ivWelcomeCardButton, binding.ivWelcomeCardMiddle, binding.cltWelcomeCard)
                    .forEach { view ->
                        val params = view.layoutParams
                        params.width = cardWidth
                        params.height = cardHeight
                        // Reassigning layoutParams requests a new layout with the changed size.
                        view.layoutParams = params
                    }
                setOf<View>(binding.ivWelcome, binding.ivWelcome2)
                    .forEach { view ->
                        val params = view.layoutParams
                        params.width = imageWidth
                        params.height = imageHeight
                        view.layoutParams = params
                    }
                setOf(binding.tvWelcomeTitle, binding.tvWelcomeTitle2).forEach { tv ->
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
                }
                setOf(binding.tvWelcomeAuthor, binding.tvWelcomeAuthor2).forEach { tv ->
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, authorTextSize)
                }

                val metrics = ctx.resources.displayMetrics
                // Width over height in pixels; portrait phones give values below 1.
                val aspectRatio = metrics.widthPixels.toFloat() / metrics.heightPixels.toFloat()

                // For example, 1080x1920 gives 0.5625, exactly 9/16, and takes this branch with a
                // 45-unit signup margin; 1080x2400 gives 0.45 and gets the 90.8-unit margin
                // instead.
                if (aspectRatio >= 9f/16f) {
                    binding.titleLogo.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        // A raw pixel value, not passed through scaleToDesignWidth like the other
                        // sizes.
                        topMargin = 4
                    }

                    val cltCard = binding.cltWelcomeCard
                    // Copies the card's child constraints, sets heightDefault to 5 on the entry
                    // for the card's own id, then applies the set back to the card.
                    val prepareSet = ConstraintSetBuilder()
                    prepareSet.clone(cltCard)
                    prepareSet.getConstraint(R.id.clt_welcome_card).layout.heightDefault = 5
                    prepareSet.applyTo(cltCard)

                    // Clears the card's ConstraintSet reference and requests a layout pass so the
                    // new parameters take effect.
                    cltCard.setConstraintSet(null)
                    cltCard.requestLayout()

                    binding.btnSignup.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = ScaleUtils.scaleToDesignWidth(45.0f, ctx)
                    }

                } else {
                    binding.btnSignup.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = ScaleUtils.scaleToDesignWidth(90.8f, ctx)
                    }
                }
            }
        }

        // 2. Setup Backstack
        val listener = BackStackListener(0, parentFragmentManager, this)
        // Stored so onDestroyView can remove this exact instance.
        backStackListener = listener
        parentFragmentManager.addOnBackStackChangedListener(
            listener
        )

        // 3. ViewModels
        viewModel = OnboardWelcomeViewModel(AppContainer.appHelper.getInstance().consentState)

        // applyMode runs again in onResume, so it is applied both when the view is created and
        // when the fragment returns to the foreground.
        if (isAdded) {
            WindowModes.applyMode(requireActivity())
        }

        // 4. Logic
        arguments?.let { bundle ->
            val fromValue = bundle.getString("EXTRA_FROM")
            if (fromValue == "EXTRA_FROM_ONBOARD") {
            }
        }

        if (parentFragment is OnboardFragment) {
            sharedModel = ViewModelProvider(requireParentFragment())[OnboardViewModel::class.java]
        }

        // --- View Initialization Rules ---
        val binding = _binding!!

        binding.tvSkip.visibility = View.VISIBLE
        // Each button gets the same NavButtonListener type with its own index: 0 for skip, 1 for
        // login, 2 for signup.
        binding.tvSkip.setOnClickListener(NavButtonListener(this, 0))
        binding.btnLogin.setOnClickListener(NavButtonListener(this, 1))
        binding.btnSignup.setOnClickListener(NavButtonListener(this, 2))

        // 5. Initial Display
        showPage(this.currentPage)

        val size = welcomeImages?.size ?: 0
        // Launches the job here; the onResume that follows finds collectJob set and does not start
        // a second one.
        if (size > 1) {
            startSlideshow()
        }
    }

    // --- UI Update Logic ---

    fun updateCards(index: Int, showFirst: Boolean) {
        // Fills only the slot chosen by showFirst; the other slot keeps whatever post it last
        // showed.
        val binding = _binding!!
        val targetImage = if (showFirst) binding.ivWelcome else binding.ivWelcome2
        val targetTitle = if (showFirst) binding.tvWelcomeTitle else binding.tvWelcomeTitle2
        val targetAuthor = if (showFirst) binding.tvWelcomeAuthor else binding.tvWelcomeAuthor2

        // An index outside the list, or a null list, returns before any view changes.
        val item = welcomeImages?.getOrNull(index) ?: return

        // With no imageUrl the slot keeps its previous image, while title and author are still
        // replaced below.
        item.imageUrl?.let { url ->
            Glide.with(targetImage.context)
                .`as`(Drawable::class.java)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .into(GifImageTarget(targetImage, url))
        }

        targetTitle.text = item.title
        targetAuthor.text = item.author
    }

    fun showPage(index: Int) {
        updateCards(index, showFirstImage)
        // With showFirstImage true, imgAlpha 1 goes to the first slot's image and texts and
        // txtAlpha 0 to the second slot's; false swaps them.
        val imgAlpha = if (showFirstImage) 1f else 0f
        val txtAlpha = if (!showFirstImage) 1f else 0f
        val binding = _binding!!

        binding.ivWelcome.alpha = imgAlpha
        binding.tvWelcomeTitle.alpha = imgAlpha
        binding.tvWelcomeAuthor.alpha = imgAlpha

        binding.ivWelcome2.alpha = txtAlpha
        binding.tvWelcomeTitle2.alpha = txtAlpha
        binding.tvWelcomeAuthor2.alpha = txtAlpha
    }

    fun startSlideshow() {
        // A non-null job means one is still held, so a second launch is skipped.
        if (collectJob != null) return
        val list = welcomeImages ?: return

        // Runs in the view lifecycle scope, so it is also cancelled when the view is destroyed;
        // the list is captured at launch, so a later reassignment of welcomeImages is not seen by
        // this run.
        collectJob = this.viewLifecycleOwner.lifecycleScope.launch {
            runWelcomeTransitions(this@OnboardWelcomeFragment, list)
        }
    }

    companion object {
        /**
         * Animates alpha from 0 to 1 over fadeInDuration with ease-in-out and returns the animator
         * unstarted.
         */
        fun createFadeIn(fragment: OnboardWelcomeFragment, view: View): ObjectAnimator {
            return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
                duration = fragment.fadeInDuration
                interpolator = AccelerateDecelerateInterpolator()
            }
        }

        /**
         * Animates alpha from 1 to 0 over fadeOutDuration with ease-in-out and returns the
         * animator unstarted.
         */
        fun createFadeOut(fragment: OnboardWelcomeFragment, view: View): ObjectAnimator {
            return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
                duration = fragment.fadeOutDuration
                interpolator = AccelerateDecelerateInterpolator()
            }
        }
    }
}
