package com.evrania.sdk.facebook.entity;

/**
 * A friend who can be invited to the game. R2FacebookApi.getInvitableFriends does not list any
 * yet, so only the type is used.
 */
public class FbInvitableFriend {
}
