/*
 * Toolbar that saves its state into a ToolBarConf and restores itself from one. getDisplayConf
 * records the title resource, visibility, background, search visibility, hide-on-scroll flag and
 * the nested guidance header's state. loadDisplayConf applies a conf, or hides the bar when the
 * conf is absent or marked invisible. currentTitleId is kept in step by the two setTitle
 * overrides, because the toolbar itself returns only the title text.
 */
package com.telsavel.android.viamichelinmobile.home.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;
import com.telsavel.android.viamichelinmobile.guidance.ui.GuidanceMapHeader;

public class VmToolBar extends Toolbar implements IDisplay
{
  /**
   * Holds the last id passed to setTitle(int). It is reset to 0 whenever a text title is set, so 0
   * means the title did not come from a resource.
   */
  private int currentTitleId = 0;

  public VmToolBar(Context context) {
    super( context );
  }

  public VmToolBar(Context context, AttributeSet attrs) {
    super( context, attrs );
  }

  public VmToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super( context, attrs, defStyleAttr );
  }


  @Override
  public IDisplayConf getDisplayConf()
  {
    ToolBarConf toolBarConf = new ToolBarConf();
    // A title set from text records 0, so only resource titles survive a save and reload.
    toolBarConf.setResIdTitle( getTitle() != null ? currentTitleId : 0 );
    toolBarConf.setIsVisible( this.isShown() );
    toolBarConf.setDrawable( getBackground() );
    // Search counts as visible exactly when there is no title text, which is the case after
    // loadDisplayConf sets an empty title.
    toolBarConf.setIsSearchVisible( getTitle() == null || getTitle().length() == 0 );

    // The layout params must be AppBarLayout.LayoutParams, meaning the toolbar sits inside an
    // AppBarLayout, or the cast throws.
    setScrollingBehavior( toolBarConf );

    // The header is looked up among this toolbar's descendants, and when it is absent the conf
    // keeps no header state.
    GuidanceMapHeader guidanceMapHeader = (GuidanceMapHeader) findViewById( R.id.guidanceMapHeader );
    if ( guidanceMapHeader != null )
    {
      toolBarConf.setGuidanceMapHeaderConf( guidanceMapHeader.getDisplayConf() );
    }

    return toolBarConf;
  }

  private void setScrollingBehavior( ToolBarConf conf ){
    // True only when SCROLL_FLAG_SCROLL is set, whatever other flags such as ENTER_ALWAYS are also
    // present.
    conf.shouldHideOnScroll( ( ((AppBarLayout.LayoutParams)this.getLayoutParams()).getScrollFlags() & AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL ) == AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL );
  }

  @Override
  public void loadDisplayConf( IDisplayConf conf )
  {
    // A conf of any other type is treated like null and hides the toolbar.
    ToolBarConf toolBarConf = conf instanceof ToolBarConf ? (ToolBarConf) conf : null;

    if ( toolBarConf != null && toolBarConf.isVisible() )
    {
      if ( toolBarConf.getResIdTitle() != 0 )
      {
        setTitle( toolBarConf.getResIdTitle() );
      }
      else
      {
        setTitle( "" );
      }

      // a null navigation icon hides the up navigation
      if ( ! toolBarConf.isHomeAsUp() )
      {
        // The icon is only ever cleared here, never restored, so a home-as-up conf keeps whatever
        // icon is currently set.
        setNavigationIcon( null );
      }

      Drawable background = toolBarConf.getDrawable();
      if ( background == null )
      {
        // The default drawable is mutated before setAlpha, so the alpha change does not alter
        // other drawables that share the same resource state.
        background = ResourcesCompat.getDrawable( getContext().getResources(), toolBarConf.getDefaultDrawableId(), null ).mutate();
        background.setAlpha( toolBarConf.getBackgroundAlpha() );
      }



      setBackgroundDrawable( background );
      MLog.d("DRAWABLE", "res id " + toolBarConf.getDrawable() + "text : " + toolBarConf.getResIdTitle() );

      GuidanceMapHeader guidanceMapHeader = findViewById( R.id.guidanceMapHeader );
      if ( guidanceMapHeader != null )
      {
        guidanceMapHeader.loadDisplayConf( toolBarConf.getGuidanceMapHeaderConf() );
      }
      // Hide-on-scroll becomes SCROLL plus ENTER_ALWAYS, and otherwise ENTER_ALWAYS alone. Since
      // getDisplayConf reads back only the SCROLL bit, a save and reload keeps the setting.
      changeScrollFlags( toolBarConf.isHiddenOnScroll() );
      setVisibility( View.VISIBLE );

      if ( toolBarConf.isSearchVisible() )
      {
        // searchLayout must exist among the toolbar's descendants, because the result of
        // findViewById is used directly.
        findViewById( R.id.searchLayout ).setVisibility( View.VISIBLE );
      }
      else
      {
        findViewById( R.id.searchLayout ).setVisibility( View.GONE );
      }

    }
    else {
      setVisibility( View.GONE );
    }
  }

  private void changeScrollFlags( boolean hideOnScroll )
  {
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) getLayoutParams();
    params.setScrollFlags( hideOnScroll ?
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS :
            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
    );
  }

  @Override
  public void setTitle( int resId )
  {
    // The id is recorded after the super call so that getDisplayConf can save it.
    super.setTitle( resId );
    this.currentTitleId = resId;
  }

  @Override
  public void setTitle( CharSequence title )
  {
    super.setTitle( title );
    this.currentTitleId = 0;
  }

}
