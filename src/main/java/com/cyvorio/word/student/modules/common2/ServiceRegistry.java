/*
 * Registers the app's services under string keys when it is constructed, so other code can fetch
 * them by name. ErrorCodeHelper passes the same login and update key strings to getSystemService.
 * Each key gets one instance created here, and some are anonymous or holder objects.
 */
package com.cyvorio.word.student.modules.common2;

import com.hyena.framework.service.BaseServiceManager;
import com.cyvorio.base.service.share.ShareServiceImpl;
import com.cyvorio.base.service.upload.QiniuUploadService;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.sound.SoundPlayerImpl;
import com.cyvorio.word.student.base.holder.ObjectListHolder;
import com.cyvorio.word.student.base.pool.ObjectPoolHolder;
import com.cyvorio.word.student.base.playback.AudioPlayerImpl;
import com.cyvorio.word.student.base.services.update.UpdateServiceImpl;
import com.cyvorio.word.student.modules.gym.a.SocketClientImpl;
import com.cyvorio.word.student.modules.gym.a.GymStateImpl;
import com.cyvorio.word.student.modules.login.session.LoginServiceImpl;
import com.cyvorio.word.student.modules.message.chat.ChatServiceImpl;

public class ServiceRegistry extends BaseServiceManager {

    /**
     * The inherited initServices runs before this class's own registrations.
     */
    public ServiceRegistry() {
        initServices();
        registerServices();
    }

    /**
     * Only delegates to the base lookup, so an unregistered name behaves as the base class
     * defines.
     */
    @Override
	public Object getService(String name) {
        return super.getService(name);
    }

    /**
     * 注册服务.
     */
    private void registerServices() {
        registerService("com.knownbox.word.teacher_login_service",
                new LoginServiceImpl());
        registerService("com.cyvorio.wb_update", new UpdateServiceImpl());
        registerService("com.cyvorio.word.student_emchatservice", new ChatServiceImpl());
        registerService("service_share", new ShareServiceImpl());
        registerService("service_audioservice", new SoundPlayerImpl());
        registerService("com.knownbox.word.student_gym_websocket_service", new SocketClientImpl());
        registerService("com.knownbox.word.student_gym_service", new GymStateImpl());
        registerService("com.cyvorio.wb_audioPlayerservice", new AudioPlayerImpl());

        // An anonymous upload service. Its primary and secondary token URLs come from ApiUrls
        // bucket indices 1 and 2, and it reads them on each call.
        registerService("com.cyvorio.service.upload_qiniu",
                new QiniuUploadService() {

                    @Override
                    public String getPrimaryTokenUrl() {
                        return ApiUrls.getBucketTokenUrl(1);
                    }

                    @Override
                    public String getSecondaryTokenUrl() {
                        return ApiUrls.getBucketTokenUrl(2);
                    }
                });

        // Each holder is built once here and registered under its own key.
        ObjectPoolHolder objectPoolHolder = new ObjectPoolHolder();
        registerService("com.cyvorio.wb_student_integral", objectPoolHolder);

        ObjectListHolder cardListHolder = new ObjectListHolder();
        registerService("com.cyvorio.card", cardListHolder);

    }
}
