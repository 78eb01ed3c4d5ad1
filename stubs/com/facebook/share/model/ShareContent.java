// Stand-in for the Facebook SDK's ShareContent (plain, no network): the base of what a ShareDialog shares.
package com.facebook.share.model;

public abstract class ShareContent {
}
