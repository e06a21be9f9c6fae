// Stand-in for UMeng social SDK's request type (no registry serves that SDK).
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
