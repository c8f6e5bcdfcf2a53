/*
 * Builds the q objects for playback statistics: each build method passes a report type code and
 * named fields through a(...) calls and returns the q, or returns null when it refuses to build.
 * Session-wide values live in one ReportParams instance. initSession and setAppId fill the device
 * and app fields, newPlayId sets the play id, and buildStartReport stores the video URL, video IP
 * and bitrate that the later progress, seek and status reports repeat. The usual order is
 * therefore initSession, newPlayId, buildStartReport, then the others, because without a play id
 * those others return null.
 */
package com.d.player;

import android.content.Context;

import com.d.player.model.DnsTrace;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class PlayStatsReporter {

	/**
	 * Shared session state read by every build method and written by initSession, setAppId,
	 * newPlayId and buildStartReport.
	 */
	private ReportParams params;
	/**
	 * May be null; every report that carries a network field then sends 0 instead of calling
	 * NetworkUtils.getNetworkType.
	 */
	private Context context = null;

	/**
	 * Common builder behind buildStatusReport: the caller's counters go in beside the session
	 * fields, and type becomes the report's type field.
	 */
	private com.yy.hiidostatis.a.q buildPlayReport(String videoUrl,
			int seekBufTime, int seekCount, int bufTime, int bufCount,
			int playTime, int httpErr, int dlComplete, int type) {
		com.yy.hiidostatis.a.q tempMap = null;

		// The play id is set only by newPlayId, so a null or empty value means it has not run yet;
		// the method then builds nothing and returns null. The progress, seek and net-test
		// builders share this guard.
		if (params.playId == null || params.playId.equals("")) {
			return tempMap;
		}

		tempMap = new com.yy.hiidostatis.a.q();

		// Whole seconds since the epoch, narrowed to int for the time field.
		long curTime = (long) (System.currentTimeMillis() / 1000L);

		tempMap.a("time", (int) curTime);
		tempMap.a("uid", params.uid);
		tempMap.a("playid", params.playId);
		tempMap.a("mode", params.mode);
		tempMap.a("type", (int) type);
		tempMap.a("appkey", params.appKey);
		tempMap.a("appid", params.appId);
		tempMap.a("deviceid", params.deviceId);
		tempMap.a("video_ip", params.videoIp);
		tempMap.a("platform", params.platform);
		tempMap.a("sys", params.sys);
		tempMap.a("sys_ver", params.sysVer);
		tempMap.a("app_ver", params.appVer);
		tempMap.a("sdk_ver", params.sdkVer);
		// The URL comes from params, so it is whatever buildStartReport last stored, or null
		// before any start report.
		tempMap.a("video_url", params.videoUrl);
		tempMap.a("bitrate", params.bitrate);
		tempMap.a("seek_buf_time", seekBufTime);
		tempMap.a("seek_count", seekCount);
		tempMap.a("buf_time", bufTime);
		tempMap.a("buf_count", bufCount);
		tempMap.a("play_time", playTime);
		tempMap.a("http_err", httpErr);
		tempMap.a("dl_complete", dlComplete);

		return tempMap;
	}

	/**
	 * Builds a type 1 report with the session fields, the current network code, per-connection
	 * timings from videoData and dnsTrace, and the buffer and decoder counters passed in.
	 */
	public com.yy.hiidostatis.a.q buildProgressReport(int bufTime, int bufCount,
			int readBytes, int playedAudio, int displayedVideo,
			int demuxReadBytes, int decodeAudio, int decodeVideo,
			long videoLength, String bufferPosition,
			Map<String, Object> videoData,
			DnsTrace dnsTrace) {
		com.yy.hiidostatis.a.q tempMap = null;

		if (params.playId == null || params.playId.equals("")) {
			return tempMap;
		}

		tempMap = new com.yy.hiidostatis.a.q();

		long curTime = (long) (System.currentTimeMillis() / 1000L);

		tempMap.a("time", (int) curTime);
		tempMap.a("uid", params.uid);
		tempMap.a("playid", params.playId);
		tempMap.a("mode", params.mode);
		tempMap.a("type", 1);
		tempMap.a("appkey", params.appKey);
		tempMap.a("appid", params.appId);
		tempMap.a("deviceid", params.deviceId);
		tempMap.a("video_ip", params.videoIp);
		tempMap.a("platform", params.platform);
		tempMap.a("sys", params.sys);
		tempMap.a("sys_ver", params.sysVer);
		tempMap.a("app_ver", params.appVer);
		tempMap.a("sdk_ver", params.sdkVer);
		tempMap.a("buf_time", bufTime);
		tempMap.a("buf_count", bufCount);
		tempMap.a("video_url", params.videoUrl);
		tempMap.a("bitrate", params.bitrate);
		// The network code is looked up at build time, so it reflects the connection now rather
		// than at play start.
		tempMap.a("network", context != null ? NetworkUtils
				.getNetworkType(context) : 0);

		// Packs two flags into one code: m3u8CdnCacheHit true gives 2 and cdnCacheHit true adds 1,
		// so both give 3, only cdnCacheHit gives 1, and neither gives 0.
		int cdnCacheHit = 0;
		if (videoData != null && videoData.get("m3u8CdnCacheHit") != null
				&& (Boolean) videoData.get("m3u8CdnCacheHit"))
			cdnCacheHit = 2;

		if (videoData != null && videoData.get("cdnCacheHit") != null
				&& (Boolean) videoData.get("cdnCacheHit"))
			cdnCacheHit = cdnCacheHit + 1;

		// A missing or null videoData entry falls back to an empty string or 0, here and below, so
		// videoData itself may be null.
		tempMap.a("video_ip",
				(videoData == null || videoData.get("videoIP") == null) ? ""
						: (String) videoData.get("videoIP"));
		// dnsTrace is dereferenced without a check, so it must not be null.
		tempMap.a("dns_time", dnsTrace.getDnsTime());
		tempMap.a("dns_method", dnsTrace.getDnsMethod());
		// Each timing entry in videoData must hold a Long, which intValue narrows to int, while
		// the timeout entries must hold an Integer; any other type throws ClassCastException out
		// of the builder.
		tempMap.a(
				"conn_time",
				(int) (videoData == null || videoData.get("connTime") == null ? 0
						: ((Long) videoData.get("connTime")).intValue()));
		tempMap.a(
				"conn_timeout",
				videoData == null || videoData.get("connTimeout") == null ? 0
						: ((Integer) videoData.get("connTimeout")).intValue());
		tempMap.a(
				"rtt_time",
				(int) (videoData == null || videoData.get("rttTime") == null ? 0
						: ((Long) videoData.get("rttTime")).intValue()));
		// Redirect fields follow the same fallbacks: an empty string for a missing IP and 0 for
		// missing timings.
		tempMap.a(
				"redirect_ip",
				videoData == null || videoData.get("redirectIP") == null ? ""
						: (String) videoData.get("redirectIP"));
		tempMap.a("redirect_dns_time", dnsTrace.getRedirectDnsTime());
		tempMap.a(
				"redirect_conn_time",
				(int) (videoData == null
						|| videoData.get("redirectConnTime") == null ? 0 : ((Long) videoData
						.get("redirectConnTime")).intValue()));
		tempMap.a(
				"redirect_conn_timeout",
				videoData == null
						|| videoData.get("redirectConnTimeout") == null ? 0
						: ((Integer) videoData.get("redirectConnTimeout"))
								.intValue());
		tempMap.a(
				"redirect_rtt_time",
				(int) (videoData == null
						|| videoData.get("redirectRttTime") == null ? 0 : ((Long) videoData
						.get("redirectRttTime")).intValue()));

		tempMap.a(
				"video_dl_size",
				(int) (videoData == null
						|| videoData.get("videoDownloadSize") == null ? 0 : ((Long) videoData
						.get("videoDownloadSize")).intValue()));
		tempMap.a(
				"video_get_time",
				(int) (videoData == null || videoData.get("videoGetTime") == null ? 0
						: ((Long) videoData.get("videoGetTime")).intValue()));

		// A null client IP is sent as an empty string; the other dnsTrace getters are passed
		// through unchecked.
		tempMap.a("dns_client_ip",
				dnsTrace.getClientIp() == null ? "" : dnsTrace.getClientIp());
		tempMap.a("dns_server", dnsTrace.getDnsServer());
		tempMap.a("m3u8_dns_server", dnsTrace.getM3u8DnsServer());
		tempMap.a("redirect_dns_server", dnsTrace.getRedirectDnsServer());
		tempMap.a("host", dnsTrace.getHost());
		tempMap.a("m3u8_host", dnsTrace.getM3u8Host());
		tempMap.a("redirect_host", dnsTrace.getRedirectHost());
		tempMap.a("dns_success", dnsTrace.isDnsSuccess());
		tempMap.a("dns_cache_hit", dnsTrace.isDnsCacheHit());

		tempMap.a("cdn_cache_hit", cdnCacheHit);

		tempMap.a("buffer_positon", bufferPosition);

		// The counters below are copied as given, and video_length stays a long.
		tempMap.a("video_length", videoLength);
		tempMap.a("read_bytes", readBytes);
		tempMap.a("played_audio", playedAudio);
		tempMap.a("displayed_video", displayedVideo);
		tempMap.a("demux_read_bytes", demuxReadBytes);
		tempMap.a("decode_audio", decodeAudio);
		tempMap.a("decode_video", decodeVideo);

		return tempMap;
	}

	/**
	 * Builds a type 6 report of delay, jitter and packet loss for the video IP and two test
	 * addresses, copied as given; like the other guarded builders, it needs a play id.
	 */
	public com.yy.hiidostatis.a.q buildNetTestReport(
			int videoIpPing, int videoIpJitter, int videoIpPacketLoss,
			String nearestCdnIp, int nearestCdnIpPing, int nearestCdnIpJitter, int nearestCdnIpPacketLoss,
			String secondCdnIp, int secondCdnIpPing, int secondCdnIpJitter, int secondCdnIpPacketLoss) {
		com.yy.hiidostatis.a.q tempMap = null;

		if (params.playId == null || params.playId.equals("")) {
			return tempMap;
		}

		tempMap = new com.yy.hiidostatis.a.q();

		long curTime = (long) (System.currentTimeMillis() / 1000L);

		tempMap.a("time", (int) curTime);
		tempMap.a("uid", params.uid);
		tempMap.a("playid", params.playId);
		tempMap.a("mode", params.mode);
		// Type 6 reports omit video_url, bitrate and network.
		tempMap.a("type", 6);
		tempMap.a("appkey", params.appKey);
		tempMap.a("appid", params.appId);
		tempMap.a("deviceid", params.deviceId);
		tempMap.a("video_ip", params.videoIp);
		tempMap.a("platform", params.platform);
		tempMap.a("sys", params.sys);
		tempMap.a("sys_ver", params.sysVer);
		tempMap.a("app_ver", params.appVer);
		tempMap.a("sdk_ver", params.sdkVer);

		tempMap.a("videoip_delay", videoIpPing);
		tempMap.a("videoip_jitter", videoIpJitter);
		tempMap.a("videoip_packetloss", videoIpPacketLoss);

		tempMap.a("testip1", nearestCdnIp);

		tempMap.a("testip1_delay", nearestCdnIpPing);
		tempMap.a("testip1_jitter", nearestCdnIpJitter);
		tempMap.a("testip1_packetloss", nearestCdnIpPacketLoss);

		tempMap.a("testip2", secondCdnIp);
		tempMap.a("testip2_delay", secondCdnIpPing);
		tempMap.a("testip2_jitter", secondCdnIpJitter);
		tempMap.a("testip2_packetloss", secondCdnIpPacketLoss);

		return tempMap;
	}

	/**
	 * Builds a type 2 report with the seek counters and the same session, network, timing and DNS
	 * fields as the progress report, but without the buffer or decoder counters.
	 */
	public com.yy.hiidostatis.a.q buildSeekReport(int seekBufTime,
			int seekCount, Map<String, Object> videoData,
			DnsTrace dnsTrace) {
		com.yy.hiidostatis.a.q tempMap = null;

		if (params.playId == null || params.playId.equals("")) {
			return tempMap;
		}

		tempMap = new com.yy.hiidostatis.a.q();

		long curTime = (long) (System.currentTimeMillis() / 1000L);

		tempMap.a("time", (int) curTime);
		tempMap.a("uid", params.uid);
		tempMap.a("playid", params.playId);
		tempMap.a("mode", params.mode);
		tempMap.a("type", 2);
		tempMap.a("appkey", params.appKey);
		tempMap.a("appid", params.appId);
		tempMap.a("deviceid", params.deviceId);
		tempMap.a("video_ip", params.videoIp);
		tempMap.a("platform", params.platform);
		tempMap.a("sys", params.sys);
		tempMap.a("sys_ver", params.sysVer);
		tempMap.a("app_ver", params.appVer);
		tempMap.a("sdk_ver", params.sdkVer);
		tempMap.a("video_url", params.videoUrl);
		tempMap.a("bitrate", params.bitrate);
		tempMap.a("seek_buf_time", seekBufTime);
		tempMap.a("seek_count", seekCount);
		tempMap.a("network", context != null ? NetworkUtils
				.getNetworkType(context) : 0);

		// Same packing as in buildProgressReport: 2 for the m3u8 flag, plus 1 for the other flag.
		int cdnCacheHit = 0;
		if (videoData != null && videoData.get("m3u8CdnCacheHit") != null
				&& (Boolean) videoData.get("m3u8CdnCacheHit"))
			cdnCacheHit = 2;

		if (videoData != null && videoData.get("cdnCacheHit") != null
				&& (Boolean) videoData.get("cdnCacheHit"))
			cdnCacheHit = cdnCacheHit + 1;

		tempMap.a("video_ip",
				(videoData == null || videoData.get("videoIP") == null) ? ""
						: (String) videoData.get("videoIP"));
		tempMap.a("dns_time", dnsTrace.getDnsTime());
		tempMap.a("dns_method", dnsTrace.getDnsMethod());
		tempMap.a(
				"conn_time",
				(int) (videoData == null || videoData.get("connTime") == null ? 0
						: ((Long) videoData.get("connTime")).intValue()));
		tempMap.a(
				"conn_timeout",
				videoData == null || videoData.get("connTimeout") == null ? 0
						: ((Integer) videoData.get("connTimeout")).intValue());
		tempMap.a(
				"rtt_time",
				(int) (videoData == null || videoData.get("rttTime") == null ? 0
						: ((Long) videoData.get("rttTime")).intValue()));
		tempMap.a(
				"redirect_ip",
				videoData == null || videoData.get("redirectIP") == null ? ""
						: (String) videoData.get("redirectIP"));
		tempMap.a("redirect_dns_time", dnsTrace.getRedirectDnsTime());
		tempMap.a(
				"redirect_conn_time",
				(int) (videoData == null
						|| videoData.get("redirectConnTime") == null ? 0 : ((Long) videoData
						.get("redirectConnTime")).intValue()));
		tempMap.a(
				"redirect_conn_timeout",
				videoData == null
						|| videoData.get("redirectConnTimeout") == null ? 0
						: ((Integer) videoData.get("redirectConnTimeout"))
								.intValue());
		tempMap.a(
				"redirect_rtt_time",
				(int) (videoData == null
						|| videoData.get("redirectRttTime") == null ? 0 : ((Long) videoData
						.get("redirectRttTime")).intValue()));

		tempMap.a(
				"video_dl_size",
				(int) (videoData == null
						|| videoData.get("videoDownloadSize") == null ? 0 : ((Long) videoData
						.get("videoDownloadSize")).intValue()));
		tempMap.a(
				"video_get_time",
				(int) (videoData == null || videoData.get("videoGetTime") == null ? 0
						: ((Long) videoData.get("videoGetTime")).intValue()));

		tempMap.a("dns_client_ip",
				dnsTrace.getClientIp() == null ? "" : dnsTrace.getClientIp());
		tempMap.a("dns_server", dnsTrace.getDnsServer());
		tempMap.a("m3u8_dns_server", dnsTrace.getM3u8DnsServer());
		tempMap.a("redirect_dns_server", dnsTrace.getRedirectDnsServer());
		tempMap.a("host", dnsTrace.getHost());
		tempMap.a("m3u8_host", dnsTrace.getM3u8Host());
		tempMap.a("redirect_host", dnsTrace.getRedirectHost());
		tempMap.a("dns_success", dnsTrace.isDnsSuccess());
		tempMap.a("dns_cache_hit", dnsTrace.isDnsCacheHit());

		tempMap.a("cdn_cache_hit", cdnCacheHit);

		return tempMap;
	}

	/**
	 * Builds the report at play start and, unlike the guarded builders, never returns null; it
	 * does not check the play id, so a missing one is passed as null. It also stores the video IP,
	 * URL and bitrate in params for the later reports.
	 */
	public com.yy.hiidostatis.a.q buildStartReport(int type, String videoUrl,
			String traceID, long playTs, int width, int height,
			int firstBufTime, int httpTime, Map<String, Object> videoData,
			DnsTrace dnsTrace) {

		// Looks up the DNS servers on every call; the first two entries become dns1 and dns2, with
		// an empty string when fewer exist, e.g. one server gives dns2 as "".
		ArrayList<String> localDns = NetworkUtils.getDnsServers();

		String dns1 = localDns.size() >= 1 ? localDns.get(0) : "";
		String dns2 = localDns.size() >= 2 ? localDns.get(1) : "";
		int networkType = context != null ? NetworkUtils
				.getNetworkType(context) : 0;

		// A null URL becomes an empty string before it is stored, so later reports never send a
		// null URL once a start report has run.
		videoUrl = videoUrl == null ? "" : videoUrl;
		String videoIP = (videoData == null || videoData.get("videoIP") == null) ? ""
				: (String) videoData.get("videoIP");

		int cdnCacheHit = 0;
		if (videoData != null && videoData.get("m3u8CdnCacheHit") != null
				&& (Boolean) videoData.get("m3u8CdnCacheHit"))
			cdnCacheHit = 2;

		if (videoData != null && videoData.get("cdnCacheHit") != null
				&& (Boolean) videoData.get("cdnCacheHit"))
			cdnCacheHit = cdnCacheHit + 1;

		// Saved before any field is added, so progress, seek and net-test reports send it as
		// video_ip.
		params.videoIp = videoIP;
		com.yy.hiidostatis.a.q tempMap = new com.yy.hiidostatis.a.q();
		// Unlike the guarded builders, the time here stays a long of whole seconds.
		tempMap.a("time", (long) System.currentTimeMillis() / 1000);
		tempMap.a("uid", params.uid);
		tempMap.a("playid", params.playId);
		tempMap.a("mode", params.mode);
		tempMap.a("type", type);
		tempMap.a("appkey", params.appKey);
		tempMap.a("appid", params.appId);
		tempMap.a("deviceid", params.deviceId);
		tempMap.a("platform", params.platform);
		tempMap.a("sys", params.sys);
		// device is sent only by the start and error reports.
		tempMap.a("device", params.device);
		tempMap.a("sys_ver", params.sysVer);
		tempMap.a("app_ver", params.appVer);
		tempMap.a("sdk_ver", params.sdkVer);
		params.videoUrl = videoUrl;
		tempMap.a("video_url", params.videoUrl);
		tempMap.a("trace_id", traceID);
		tempMap.a("play_ts", playTs);
		tempMap.a("dns1", dns1);
		tempMap.a("dns2", dns2);
		tempMap.a("width", width);
		tempMap.a("height", height);
		tempMap.a("network", networkType);
		tempMap.a("first_buf_time", firstBufTime);
		tempMap.a("http_service_time", httpTime);
		// bitrate must be a Long in videoData; a missing entry resets the stored bitrate to 0
		// rather than keeping the previous play's value.
		if (videoData != null && videoData.get("bitrate") != null)
			params.bitrate = ((Long) videoData.get("bitrate")).intValue();
		else
			params.bitrate = 0;
		tempMap.a("bitrate", params.bitrate);
		// 视频流信息
		tempMap.a("video_ip",
				(videoData == null || videoData.get("videoIP") == null) ? ""
						: (String) videoData.get("videoIP"));
		// dns_time is cast to int here, while the progress and seek reports pass getDnsTime
		// unchanged.
		tempMap.a("dns_time", (int) dnsTrace.getDnsTime());
		tempMap.a("dns_method", dnsTrace.getDnsMethod());
		tempMap.a(
				"conn_time",
				(int) (videoData == null || videoData.get("connTime") == null ? 0
						: ((Long) videoData.get("connTime")).intValue()));
		tempMap.a(
				"conn_timeout",
				videoData == null || videoData.get("connTimeout") == null ? 0
						: ((Integer) videoData.get("connTimeout")).intValue());

		tempMap.a(
				"rtt_time",
				(int) (videoData == null || videoData.get("rttTime") == null ? 0
						: ((Long) videoData.get("rttTime")).intValue()));

		// m3u8分片列表
		tempMap.a("m3u8_ip",
				(videoData == null || videoData.get("m3u8IP") == null) ? ""
						: (String) videoData.get("m3u8IP"));
		// m3u8_size keeps its full long value instead of being narrowed.
		tempMap.a(
				"m3u8_size",
				(long) (videoData == null || videoData.get("m3u8Size") == null ? 0
						: ((Long) videoData.get("m3u8Size")).longValue()));
		// The m3u8 and redirect DNS times come from dnsTrace and are cast to int.
		tempMap.a("m3u8_dns_time", (int) dnsTrace.getM3u8DnsTime());
		tempMap.a(
				"m3u8_conn_time",
				(int) (videoData == null || videoData.get("m3u8ConnTime") == null ? 0
						: ((Long) videoData.get("m3u8ConnTime")).intValue()));
		tempMap.a(
				"m3u8_conn_timeout",
				videoData == null || videoData.get("m3u8ConnTimeout") == null ? 0
						: ((Integer) videoData.get("m3u8ConnTimeout"))
								.intValue());
		tempMap.a(
				"m3u8_rtt_time",
				(int) (videoData == null || videoData.get("m3u8RttTime") == null ? 0
						: ((Long) videoData.get("m3u8RttTime")).intValue()));

		// redirect源
		tempMap.a("redirect_flag", dnsTrace.getRedirectFlag());
		// The redirect URL and IP come from videoData, while redirect_flag above comes from
		// dnsTrace.
		tempMap.a(
				"redirect_url",
				(videoData == null || videoData.get("redirectURL") == null) ? ""
						: (String) videoData.get("redirectURL"));
		tempMap.a(
				"redirect_ip",
				(videoData == null || videoData.get("redirectIP") == null) ? ""
						: (String) videoData.get("redirectIP"));
		tempMap.a("redirect_dns_time", (int) dnsTrace.getRedirectDnsTime());
		tempMap.a(
				"redirect_conn_time",
				(int) (videoData == null
						|| videoData.get("redirectConnTime") == null ? 0 : ((Long) videoData
						.get("redirectConnTime")).intValue()));
		tempMap.a(
				"redirect_conn_timeout",
				(int) (videoData == null
						|| videoData.get("redirectConnTimeout") == null ? 0
						: ((Integer) videoData.get("redirectConnTimeout"))
								.intValue()));
		tempMap.a("redirect_rtt_time",
				(int) (videoData == null || videoData.get("redirectRttTime") == null ? 0
						: ((Long) videoData.get("redirectRttTime")).intValue()));

		// 耗时信息
		tempMap.a(
				"m3u8_get_time",
				(int) (videoData == null || videoData.get("m3u8GetTime") == null ? 0
						: ((Long) videoData.get("m3u8GetTime")).intValue()));
		tempMap.a(
				"video_dl_size",
				(int) (videoData == null
						|| videoData.get("videoDownloadSize") == null ? 0 : ((Long) videoData
						.get("videoDownloadSize")).intValue()));
		tempMap.a(
				"video_get_time",
				(int) (videoData == null || videoData.get("videoGetTime") == null ? 0
						: ((Long) videoData.get("videoGetTime")).intValue()));
		tempMap.a(
				"demux_cost",
				(int) (videoData == null || videoData.get("demuxCost") == null ? 0
						: ((Long) videoData.get("demuxCost")).intValue()));
		tempMap.a(
				"probe_cost",
				(int) (videoData == null || videoData.get("probeCost") == null ? 0
						: ((Long) videoData.get("probeCost")).intValue()));

		tempMap.a("total_process_cost",
				videoData == null || videoData.get("totalProcessCost") == null ? 0
						: ((Long) videoData.get("totalProcessCost")).intValue());

		// 域名解析信息
		tempMap.a("dns_client_ip",
				dnsTrace.getClientIp() == null ? "" : dnsTrace.getClientIp());
		tempMap.a("dns_server", dnsTrace.getDnsServer());
		tempMap.a("m3u8_dns_server", dnsTrace.getM3u8DnsServer());
		tempMap.a("redirect_dns_server", dnsTrace.getRedirectDnsServer());
		tempMap.a("host", dnsTrace.getHost());
		tempMap.a("m3u8_host", dnsTrace.getM3u8Host());
		tempMap.a("redirect_host", dnsTrace.getRedirectHost());
		tempMap.a("dns_success", dnsTrace.isDnsSuccess());
		tempMap.a("dns_cache_hit", dnsTrace.isDnsCacheHit());

		tempMap.a("cdn_cache_hit", cdnCacheHit);

		return tempMap;
	}

	/**
	 * @param seekBufTime
	 *            seek缓冲时间
	 * @param seekCount
	 *            seek次数
	 * @param bufTime
	 *            缓冲时间
	 * @param bufCount
	 *            缓冲次数
	 * @param playTime
	 *            播放时长
	 * @param httpErr
	 *            http错误代码
	 * @param dlComplete
	 *            是否下载完成
	 */
	public com.yy.hiidostatis.a.q buildStatusReport(String videoUrl,
			int seekBufTime, int seekCount, int bufTime, int bufCount,
			int playTime, int httpErr, int dlComplete) {
		// Status reports are type 3 and share buildPlayReport's play-id guard, so this returns
		// null until newPlayId has run.
		return this.buildPlayReport(videoUrl, seekBufTime, seekCount, bufTime,
				bufCount, playTime, httpErr, dlComplete, 3);
	}

	/**
	 * Builds a type 5 report with no play-id guard, so it always returns a q. When videoData is
	 * null, the error, host and IP fields are left out entirely rather than sent empty.
	 */
	public com.yy.hiidostatis.a.q buildErrorReport(String videoUrl,
			long playTs, Map<String, Object> videoData) {
		com.yy.hiidostatis.a.q tempMap = new com.yy.hiidostatis.a.q();

		tempMap.a("time", (long) System.currentTimeMillis() / 1000);
		tempMap.a("uid", params.uid);
		// A fresh random id for each error report, so it is not tied to the current params.playId.
		tempMap.a("playid", UUID.randomUUID().toString());
		tempMap.a("mode", params.mode);
		tempMap.a("type", 5);
		tempMap.a("appkey", params.appKey);
		tempMap.a("appid", params.appId);
		tempMap.a("deviceid", params.deviceId);
		tempMap.a("platform", params.platform);
		tempMap.a("sys", params.sys);
		tempMap.a("sys_ver", params.sysVer);
		tempMap.a("app_ver", params.appVer);
		tempMap.a("sdk_ver", params.sdkVer);

		// Unlike buildStartReport, the URL here is neither null-checked nor stored in params.
		tempMap.a("video_url", videoUrl);
		tempMap.a("device", params.device);
		tempMap.a("play_ts", (long) playTs);
		tempMap.a("network", context != null ? NetworkUtils
				.getNetworkType(context) : 0);
		if (videoData != null) {
			// A missing errCode is reported as 30000; a present one must be an Integer.
			tempMap.a("http_err", videoData.get("errCode") == null ? 30000
					: (Integer) videoData.get("errCode"));
			tempMap.a("err_reason", videoData.get("errReason") == null ? ""
					: (String) videoData.get("errReason"));
			tempMap.a("host", videoData.get("host") == null ? ""
					: (String) videoData.get("host"));
			tempMap.a("video_ip", videoData.get("videoIP") == null ? ""
					: (String) videoData.get("videoIP"));
			tempMap.a("m3u8_host", videoData.get("m3u8Host") == null ? ""
					: (String) videoData.get("m3u8Host"));
			tempMap.a("m3u8_ip", videoData.get("m3u8IP") == null ? ""
					: (String) videoData.get("m3u8IP"));
			tempMap.a("redirect_host", videoData.get("redirectHost") == null ? ""
					: (String) videoData.get("redirectHost"));
			tempMap.a("redirect_ip", videoData.get("redirectIP") == null ? ""
					: (String) videoData.get("redirectIP"));
		}

		return tempMap;
	}

	/**
	 * Must run before each play's progress, seek, status or net-test report, since those return
	 * null without a play id; each call replaces the previous id.
	 */
	public void newPlayId() {
		params.playId = UUID.randomUUID().toString();
	}

	/**
	 * Overwrites the session fields, with sdkName, platform 2 and sys 0 set as fixed values;
	 * playId, video URL, IP and bitrate are left as they were.
	 */
	public void initSession(int mode, long uid, String osVersion,
			String deviceName, String mac, String appId, String appVer,
			String playerSdkVer, String appKey) {
		this.params.sdkName = "webplayersdk";
		this.params.mode = mode;
		this.params.uid = uid;
		this.params.platform = 2;
		this.params.sys = 0;
		this.params.sysVer = osVersion;
		this.params.device = deviceName;
		this.params.deviceId = mac;
		this.params.appId = appId;
		this.params.appVer = appVer;
		this.params.sdkVer = playerSdkVer;
		this.params.appKey = appKey;
	}

	/**
	 * Null until newPlayId has run.
	 */
	public String getPlayId() {
		return this.params.playId;
	}

	/**
	 * Starts with default ReportParams, so playId is null until newPlayId is called.
	 */
	public PlayStatsReporter(Context context) {
		params = new ReportParams();
		this.context = context;
	}

	public void setAppId(String appId) {
		params.appId = appId;
	}

	/**
	 * Holds the per-session values read by the builders; its fields are package-visible and are
	 * set directly by the outer class.
	 */
	class ReportParams {
		String sdkName; // sdk名称
		long uid; // 用户ID
		String playId; // 一次播放的唯一标示
		int mode; // 播放模式
		String appKey;
		String appId;
		int platform; // 设备平台
		int sys; // 操作系统
		String device; // 设备名
		String deviceId; // 设备唯一标示
		String sysVer; // 操作系统版本
		String appVer; // 应用版本
		String sdkVer; // SDK版本
		String videoUrl; // 视频地址
		String videoIp;
		int bitrate; // 码率

		/**
		 * Defaults leave playId null and appKey empty; sdkName starts as "vod_player", and
		 * initSession replaces it.
		 */
		public ReportParams() {
			this.sdkName = "vod_player";
			this.uid = 0;
			this.playId = null;
			this.mode = 0;
			this.appKey = "";
			this.appId = null;
			this.platform = 0;
			this.sys = 0;
			this.device = null;
			this.deviceId = null;
			this.sysVer = null;
			this.appVer = null;
			this.sdkVer = null;
			this.videoUrl = null;
			this.videoIp = null;
			this.bitrate = 0;
		}

	}

}
